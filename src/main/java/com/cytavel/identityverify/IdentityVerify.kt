package com.cytavel.identityverify

import android.content.Context
import com.cytavel.identityverify.activity.IdentityVerifyActivity

/**
 * @description 二清流程总入口
 */
object IdentityVerify {
    // 流程id
    var authToken: String? = null
        private set
    // 会话, 签名校验
    var sessionCode: String? = null
        private set

    /**
     * 启动二清验证界面 [IdentityVerifyActivity]
     *
     * @param context 执行上下文
     * @param url 二清流程首页，Web 链接
     * @param listener 二清结果通知回调
     */
    fun start(context: Context, url: String, authToken: String, sessionCode: String?, listener: IdentityVerifyListener?) {
        // Stored before the page opens. A second start overwrites the values of the first.
        this.authToken = authToken
        this.sessionCode = sessionCode
        IdentityVerifyActivity.start(context, url, listener)
    }
}
