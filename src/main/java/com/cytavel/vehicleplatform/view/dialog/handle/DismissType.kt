package com.cytavel.vehicleplatform.view.dialog.handle

/**
 * How a dialog was closed.
 */
enum class DismissType {
    USER_CANCEL,
    USER_DISMISS,
    CLICK_BUTTON,
    CLICK_CLOSE
}
