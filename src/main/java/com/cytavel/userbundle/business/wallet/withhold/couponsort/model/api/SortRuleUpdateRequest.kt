package com.cytavel.userbundle.business.wallet.withhold.couponsort.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/**
 * SortRule保存接口
 * **/
@ActionValue("user.property.ordering.update")
class SortRuleUpdateRequest(var useExpiringPriority: Boolean,var orderingRuleList: MutableList<Int>) :BaseAction()
