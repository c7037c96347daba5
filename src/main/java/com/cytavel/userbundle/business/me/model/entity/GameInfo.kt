package com.cytavel.userbundle.business.me.model.entity

import java.io.Serializable

/**
 * Description ： 最近玩过的游戏
 */
data class GameInfo(var youHyouCText: String? = "", var youHyouCUrl: String? = "", var youHyouCIcon: String? = "") :
    Serializable
