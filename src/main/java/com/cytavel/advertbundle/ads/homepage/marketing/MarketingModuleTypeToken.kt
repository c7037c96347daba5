/*
 * Supplies the full type Gson needs to parse into HBMarketingAdModuleBean.
 */
package com.cytavel.advertbundle.ads.homepage.marketing

import com.google.gson.reflect.TypeToken
import com.cytavel.ads.dataservice.model.HBMarketingAdModuleBean

class MarketingModuleTypeToken : TypeToken<HBMarketingAdModuleBean>()
