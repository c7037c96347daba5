/*
 * Shows a title and body text passed in the launch Intent and waits for the user to agree or
 * disagree. start stores the caller's listener in the companion, and onCreate copies it into
 * ownListener. Agreeing sends a confirm request with the guid on an io thread. On success it calls
 * onAgree and finishes; on failure it shows a toast and stays open. The disagree button and the
 * back icon call onDisagree and finish, while the system back key is ignored. onStart and onStop
 * open and close a tracker span for the disclaimer page, tagged with naviType.
 */
package com.cytavel.map.navigator.protocol

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.efs.sdk.launch.LaunchManager
import com.cytavel.map.navigator.core.TrackerHolder
import com.cytavel.map.navigator.net.ProtocolApi
import com.cytavel.map.navigator.net.ServiceLocator
import com.cytavel.map.navigator.protocol.model.api.AgreeProtocolRequest
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.rentcar.R
import com.umeng.pagesdk.PageManger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProtocolActivity : Activity() {

    /**
     * Empty if the launch Intent has no guid; becomes the protocolGuid sent when the user agrees.
     */
    var guid = ""

    /**
     * Stays -1 when the Intent has no businessType extra.
     */
    var businessType = -1

    var businessName: String? = ""

    var naviType = ""

    private var ownListener: ProtocolListener? = null

    companion object Launcher {

        /**
         * Kept statically because a listener cannot travel in an Intent. Each start call
         * overwrites it, and the click handlers call whatever it holds at click time.
         */
        var listener: ProtocolListener? = null

        const val DISCLAIMER_PAGE = "navigation.disclaimer.page"

        fun start(
                context: Context, guid: String, title: String?, content: String,
                businessType: Int, businessName: String, naviType: String, listener: ProtocolListener? = null
        ) {
            val intent = Intent(context, ProtocolActivity::class.java)
            // Set before startActivity, so the new page's onCreate can read it.
            this.listener = listener
            intent.putExtra("guid", guid)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            intent.putExtra("businessType", businessType)
            intent.putExtra("businessName", businessName)
            intent.putExtra("naviType", naviType)
            // Needed so start also works with a non-Activity context such as an application
            // context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_protocol)
        try {
            // The light status bar flag and getColor(int) need API 23. Any exception is printed
            // and the page still loads without the styling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                window.statusBarColor = getColor(R.color.navi_color_w)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        guid = intent.getStringExtra("guid") ?: ""
        // Snapshot compared in onDestroy to tell whether a later start call replaced the shared
        // listener.
        ownListener = listener
        findViewById<TextView>(R.id.tvContent).text = intent.getStringExtra("content")
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title")
        businessType = intent.getIntExtra("businessType", -1)
        // Unlike guid and naviType, no fallback is applied, so this can be null.
        businessName = intent.getStringExtra("businessName")
        naviType = intent.getStringExtra("naviType") ?: ""

        findViewById<TextView>(R.id.tvDisAgree).setOnClickListener {
            onDisagreeClick(it)
        }

        findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            onAgreeClick(it)
        }

        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackClick(it)
        }
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    fun onPlaceholder() {}

    // The back key does nothing on this page
    override fun onBackPressed() {}

    /**
     * Logs the disagree event, notifies the listener and closes the page without any network call.
     */
    private fun onDisagreeClick(view: View) {

        TrackerHolder.getInstance().getEventTracker()?.onEvent("disagree.disclaimer", "platform", DISCLAIMER_PAGE)
        listener?.onDisagree()
        finish()

    }

    /**
     * The agree event is logged on every tap, but onAgree fires only after the server accepts the
     * request.
     */
    private fun onAgreeClick(view: View) {
        TrackerHolder.getInstance().getEventTracker()?.onEvent("agree.disclaimer", "platform", DISCLAIMER_PAGE)

        val agreeProtocol = ServiceLocator.get(ProtocolApi::class.java)
        val request = AgreeProtocolRequest().apply {
            protocolGuid = this@ProtocolActivity.guid
        }
        // Work runs on the io scheduler, and results come back on the main thread, so the Toast
        // and finish calls run on the UI thread.
        agreeProtocol
                .confirmProtocol(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<Any>() {
                    override fun onApiSuccess(data: Any) {
                        listener?.onAgree()
                        finish()
                    }

                    // Neither callback fires and the page stays open, so the user can tap agree
                    // again.
                    override fun onApiFailed(code: Int, msg: String) {
                        Toast.makeText(this@ProtocolActivity, "网络异常", Toast.LENGTH_SHORT).show()
                    }

                })
    }

    /**
     * Treated as disagreement, but unlike tvDisAgree it sends no tracker event.
     */
    private fun onBackClick(view: View) {
        listener?.onDisagree()
        finish()
    }

    /**
     * Called on the main thread from the click handlers and the request observer.
     */
    interface ProtocolListener {

        fun onAgree()

        fun onDisagree()

    }

    override fun onDestroy() {
        super.onDestroy()
        // During a rotation the recreated page reads listener again in onCreate, so it must not be
        // cleared. The identity check keeps a listener installed by a newer start call.
        if (!isChangingConfigurations && listener === ownListener) {
            listener = null
        }
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this,"page_onStop", true)
        super.onStop()
        // Closes the span opened in onStart, so each visible period is recorded with the same
        // naviType.
        TrackerHolder.getInstance().getEventTracker()?.onEventEnd(DISCLAIMER_PAGE, "platform", "navigation_type", naviType)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this,"page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this,"page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        TrackerHolder.getInstance().getEventTracker()?.onEventStart(DISCLAIMER_PAGE, "platform", "navigation_type", naviType)
        PageManger.onTracePageEnd(this, "onStart", true)
    }
}
