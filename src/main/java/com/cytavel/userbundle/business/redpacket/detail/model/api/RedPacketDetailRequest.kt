package com.cytavel.userbundle.business.redpacket.detail.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseAction

/** One page of the signed-in user's red packet records, newest first (no file names the action). */
@ActionValue("user.award.detailList")
class RedPacketDetailRequest(val pageIndex: Int, val pageSize: Int) : BaseAction()
