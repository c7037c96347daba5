/*
 * Collects the settings for one operation dialog in a Builder and hands them to a dialog made by
 * OperationDialogFactory. The Builder takes context and dialog type at construction, plus optional
 * extras, page and bike type through chained setters, and build wraps it in an AdDialogLauncher.
 * Callers may set msgContent and requestPriority on the launcher before calling showImmediately or
 * showQueued. Both methods copy everything onto the new dialog and then call initContent to start
 * loading.
 */
package com.cytavel.advertbundle.operationdialog

import android.content.Context
import android.os.Bundle

import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.OperationDialogFactory
import com.cytavel.advertbundle.ubt.UbtPage

/**
 * 广告弹窗启动类
 */
class AdDialogLauncher(val builder: Builder) {
    /**
     * Passed on to the dialog, and when requestPriority is 1 its businessId is added to the
     * tracking parameters.
     */
    var msgContent: MsgContentModel? = null
    /**
     * Copied into the dialog's sourceType, where 0 tags tracking with source=default, 1 with
     * source=tcp, and any other value adds no source key.
     */
    var requestPriority: Int = 0

    class Builder {
        var context: Context
            private set
        private var businessKey: String = ""
        var extras: Bundle? = null
        var page: UbtPage? = null
        var dialogType: AdvertDialogTypeEnum
            private set
        private var priority: Int = 0
        var bikeType: Int = -1
        var businessType: String? = null
            private set

        /**
         * Minimal form with no business key or tag, and bikeType stays -1 until withBikeType sets
         * it.
         */
        constructor(context: Context, dialogTypeEnum: AdvertDialogTypeEnum) {
            this.context = context
            this.dialogType = dialogTypeEnum
            this.businessKey = ""
            this.bikeType = -1
        }

        /**
         * The businessType argument is kept in businessKey and in businessType, the dialog's tag.
         */
        constructor(context: Context, dialogTypeEnum: AdvertDialogTypeEnum, priority: Int, bikeType: Int, businessType: String) : this(context, dialogTypeEnum) {
            this.priority = priority
            this.bikeType = bikeType
            this.businessKey = businessType
            this.businessType = businessType
        }


        fun withExtras(extras: Bundle?): Builder {
            this.extras = extras
            return this
        }

        fun withPage(page: UbtPage): Builder {
            this.page = page
            return this
        }

        fun withBikeType(bikeType: Int): Builder {
            this.bikeType = bikeType
            return this
        }

        fun build(): AdDialogLauncher {
            return AdDialogLauncher(this)
        }
    }

    /**
     * 立刻显示弹窗
     */
    fun showImmediately(callBack: DialogLoadCallback) {
        // Properties are assigned inside apply before initContent, so the dialog already has page,
        // extras, tag and msgContent when it starts loading. Its priority receives the builder's
        // bikeType.
        OperationDialogFactory.create(builder.context, builder.dialogType).apply {
            page = builder.page
            extras = builder.extras
            priority = builder.bikeType
            dialogTag = builder.businessType
            sourceType = requestPriority
            msgContent = this@AdDialogLauncher.msgContent
            initContent(callBack)
        }
    }

    /**
     * 加入排队队列
     */
    fun showQueued(callBack: DialogLoadCallback) {
        // Matches showImmediately except that the dialog comes from createWithRedPacketFallback.
        OperationDialogFactory.createWithRedPacketFallback(builder.context, builder.dialogType).apply {
            page = builder.page
            extras = builder.extras
            priority = builder.bikeType
            dialogTag = builder.businessType
            sourceType = requestPriority
            msgContent = this@AdDialogLauncher.msgContent
            initContent(callBack)
        }
    }
}
