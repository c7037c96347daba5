/*
 * Turns countdown callbacks into navigation actions: expiry sends a Click with event 3001, and
 * finish sends a Click with event 0 and then runs the template's countingFinishEvent script.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.click.ActionEvent
import com.cytavel.magiccube.v2.click.CountDownListener

internal class CountDownWidget(context: Context) : ContainerWidget(context), CountDownListener {

    override fun onExpire() {
        Logger2.log("")

        // 点击倒计时 event 为固定值 3001
        val itemClickAction = ActionEvent.Click(template ?: return, 3001)
        magicConfig?.navigationListener?.onAction(itemClickAction)
    }

    //倒计时结束执行的事件
    override fun onFinish() {
        Logger2.log("")

        // Both callbacks return without doing anything while no template is bound.
        val ttl = template ?: return
        val itemClickAction = ActionEvent.Click(ttl, 0)
        magicConfig?.navigationListener?.onAction(itemClickAction)

        // 执行js
        handleJSLogicScript(ttl.viewModel.action?.countingFinishEvent, ttl)
    }
}
