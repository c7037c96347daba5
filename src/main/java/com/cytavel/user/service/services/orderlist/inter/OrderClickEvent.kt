package com.cytavel.user.service.services.orderlist.inter

/** What the user did to an order in a list: the handler of its business type is told. */
enum class OrderClickEvent {
    ITEM_CLICK
}
