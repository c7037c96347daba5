/*
 * Base for feed ad result adapters, joining the shared result adapter base with
 * IFeedResultAdapter.
 */
package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo

abstract class HBBaseFeedAdResultAdapter(reqInfo: ReqInfo) : HBBaseAdResultAdapter(reqInfo), IFeedResultAdapter
