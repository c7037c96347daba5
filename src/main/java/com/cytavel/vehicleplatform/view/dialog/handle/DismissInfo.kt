/*
 * Carries a dismiss type that defaults to USER_CANCEL, plus optional button data that stays null
 * until set.
 */
package com.cytavel.vehicleplatform.view.dialog.handle

import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData

class DismissInfo {
    var dismissType: DismissType = DismissType.USER_CANCEL
    var targetData: ButtonListData? = null
}
