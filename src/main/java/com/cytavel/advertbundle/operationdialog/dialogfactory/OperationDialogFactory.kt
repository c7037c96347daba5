/*
 * Maps each AdvertDialogTypeEnum value to a new OperationDialog for the given context. Both
 * methods cover the same five values and differ only for FALL_RED_PACKET_DIALOG: create builds
 * FallRedPacketOperation, and createWithRedPacketFallback delegates to NewRedPacketDialogFactory.
 * Neither when expression has an else branch, so a new enum value will not compile until each
 * method handles it.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory

import android.content.Context
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.ActionOperation
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.FallRedPacketOperation
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.AdHomePageOperation
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.AdHomePagePush
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.OrderShareOperation

object OperationDialogFactory {
    /**
     * Each call constructs a fresh instance; nothing is cached between calls.
     */
    fun create(context: Context, dialogTypeEnum: AdvertDialogTypeEnum): OperationDialog {
        return when (dialogTypeEnum) {
            AdvertDialogTypeEnum.NEW_HOME_PAGE_PLATFORM_PUSH -> AdHomePagePush(context)
            AdvertDialogTypeEnum.NEW_HOME_PAGE_ADVERT_DIALOG -> AdHomePageOperation(context)
            AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG -> FallRedPacketOperation(context)
            AdvertDialogTypeEnum.SHARE_RED_PACKET_DIALOG -> OrderShareOperation(context)
            AdvertDialogTypeEnum.LUCK_DRAW_ORDER_OVER_DIALOG -> ActionOperation(context)
        }
    }

    /**
     * Every type except FALL_RED_PACKET_DIALOG yields the same class as create, so callers can
     * switch between the two methods without touching the other cases.
     */
    fun createWithRedPacketFallback(context: Context, dialogTypeEnum: AdvertDialogTypeEnum): OperationDialog {
        return when (dialogTypeEnum) {
            AdvertDialogTypeEnum.NEW_HOME_PAGE_PLATFORM_PUSH -> AdHomePagePush(context)
            AdvertDialogTypeEnum.NEW_HOME_PAGE_ADVERT_DIALOG -> AdHomePageOperation(context)
            AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG -> NewRedPacketDialogFactory.create(context)
            AdvertDialogTypeEnum.SHARE_RED_PACKET_DIALOG -> OrderShareOperation(context)
            AdvertDialogTypeEnum.LUCK_DRAW_ORDER_OVER_DIALOG -> ActionOperation(context)
        }
    }
}
