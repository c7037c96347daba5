package com.cytavel.taskcenter.ext

/** The kind of task component a request is for and tracking reports; value is what the server is sent. */
enum class ComponentType(val value: Int) {
    UNKNOWN(0),
    DIALOG(1),
    VIEW(2)
}
