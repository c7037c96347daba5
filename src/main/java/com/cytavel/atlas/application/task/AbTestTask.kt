/*
 * Startup task that configures and initializes AbTestManager after NetTask, passing the app name
 * from manifest meta-data, the env string, and adapters for location and user info. It then
 * registers a LoginOrOutReceiver on the local broadcast bus for the login and logout actions. Any
 * exception is printed and swallowed, so startup goes on.
 */
package com.cytavel.atlas.application.task

import android.content.Context
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.abtest.core.config.AbTestContext
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.startup.task.Task

import java.util.Collections

/**
 * Ab test 配置
 */
class AbTestTask(private val context: Context, private val isRelease: Boolean, private val env: String) : Task() {

    @Volatile
    private var loginOrOutReceiver: LoginOrOutReceiver? = null

    override fun dependsOn(): MutableList<Class<out Task>> {
        return Collections.singletonList(NetTask::class.java)
    }

    override fun run() {
        try {
            val abTestContext = AbTestContext()
            val appName = MetaDataUtils.getMetaDataInApp("AB_TEST_APP_NAME")
            abTestContext.setAppName(appName)
            abTestContext.setEnv(env)
            abTestContext.setLocationInfo(AbTestLocationInfo())
            abTestContext.setUserInfo(AbTestUserInfo())

            AbTestManager.init(context, abTestContext)
            // The null check keeps a repeat run of this instance from registering a second
            // receiver; the field holds the receiver for the task's lifetime.
            if (loginOrOutReceiver == null) {
                loginOrOutReceiver = LoginOrOutReceiver()
                loginOrOutReceiver?.apply {
                    setListener(AbTestLoginListener())
                }
                val filter = IntentFilter()
                //登录成功
                filter.addAction("com.cytavel.login.action")
                //登出
                filter.addAction("com.cytavel.logout.action")
                LocalBroadcastManager.getInstance(context).registerReceiver(loginOrOutReceiver!!, filter)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
