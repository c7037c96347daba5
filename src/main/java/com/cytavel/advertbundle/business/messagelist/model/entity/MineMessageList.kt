package com.cytavel.advertbundle.business.messagelist.model.entity

/** One page of the user's messages (user.account.getMessageList). */
class MineMessageList {
    var list: ArrayList<MineMessage>? = null
}
