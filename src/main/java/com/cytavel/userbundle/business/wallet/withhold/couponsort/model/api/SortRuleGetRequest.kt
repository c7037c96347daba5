package com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/**
 * SortRule查询接口: the user's coupon order for withholding (SortRuleBean), which
 * SortRuleUpdateRequest saves.
 */
@ActionValue("user.property.ordering.get")
class SortRuleGetRequest : BaseAction()
