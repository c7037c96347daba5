/*
 * Shows an update prompt only while an allowed activity is on top, polling on the main looper
 * until one is or a retry limit is reached. showPrompt resets the retry count, stores the update
 * info, and either shows the prompt at once or queues the first check. The handler rechecks at the
 * configured interval and calls the optional showCallback's onAbort when it gives up. Subclasses
 * supply the display through showPromptActivity.
 */
package com.cytavel.versionupdate.module.prompter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.view.activity.state.AppState

abstract class BaseUpdatePrompter : IUpdatePrompter {

    private lateinit var mUpdateInfo: UpdateInfo
    private val DELAY_SEND_ACTION = 1
    private var reTryTimes = 0
    var showCallback: IPrompterShowCallback? = null

    abstract fun showPromptActivity(context: Context, updateInfo: UpdateInfo)

    // Waits until the top activity is allowed to show the prompt, giving up after the configured retry count
    private val delaySendHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == DELAY_SEND_ACTION) {
                reTryTimes++

                if (reTryTimes >= InitDataHolder.appConfig.maxCheckCanUpdateActRetryCount) {
                    this.removeCallbacksAndMessages(null)
                    showCallback?.onAbort()
                    return
                }

                if (InitDataHolder.appConfig.canShowUpdateActs.isEmpty() ||
                    InitDataHolder.appConfig.canShowUpdateActs.containsKey(
                        AppState.getInstance().getTopActivity()
                    )
                ) {
                    showPromptActivity(InitDataHolder.context!!, mUpdateInfo)
                    this.removeCallbacksAndMessages(null)
                } else {
                    sendEmptyMessageDelayed(
                        DELAY_SEND_ACTION,
                        InitDataHolder.appConfig.retryCheckCanUpdateActInterval.toLong()
                    )
                }
            }

        }
    }

    override fun showPrompt(context: Context, updateInfo: UpdateInfo) {
        reTryTimes = 0
        mUpdateInfo = updateInfo

        // An empty allow-list lets any top activity show the prompt.
        if (InitDataHolder.appConfig.canShowUpdateActs.isEmpty() ||
            InitDataHolder.appConfig.canShowUpdateActs.containsKey(
                AppState.getInstance().getTopActivity()
            )
        ) {
            showPromptActivity(InitDataHolder.context!!, mUpdateInfo)
            delaySendHandler.removeCallbacksAndMessages(null)
        } else {
            delaySendHandler.sendEmptyMessage(DELAY_SEND_ACTION)
        }
    }
}
