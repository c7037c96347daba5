/*
 * Exposes one static entry point for Java callers that turns its arguments into a configured
 * advert dialog launcher and shows it.
 */
package com.cytavel.advertbundle

import android.content.Context
import android.os.Bundle
import com.cytavel.advertbundle.operationdialog.AdDialogLauncher
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.DialogLoadCallback
import com.cytavel.advertbundle.ubt.UbtPage

object AdvertDialogHelper {

    @JvmStatic
    fun showDialog(
        context: Context,
        dialogTypeEnum: AdvertDialogTypeEnum,
        ubtPage: UbtPage,
        extras: Bundle?,
        callBack: DialogLoadCallback,
        bikeType: Int
    ) {
        // Each argument feeds its own builder step; only showQueued receives the callback.
        AdDialogLauncher.Builder(context, dialogTypeEnum)
            .withPage(ubtPage)
            .withExtras(extras)
            .withBikeType(bikeType)
            .build()
            .showQueued(callBack)
    }
}
