/*
 * Intro screen shown before face capture. It reads the details_url, image_url and auth_type extras
 * to decide its layout text, link target, image and tracking IDs. Pressing begin starts a new
 * request through d.b().c with an e callback: denial opens the base class's permission dialog, and
 * a grant calls FaceAuthManager.dispose and closes the screen. When auth_type is "1", begin first
 * requires the agreement tick and otherwise shows a rule panel offering the same request. Back
 * navigation calls FaceAuthManager.cancel and returns RESULT_OK.
 */
package com.cytavel.facebundle.custom

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.bundlelibrary.web.WebActivity
import com.cytavel.facebundle.FaceAuthManager
import com.cytavel.facebundle.custom.tracking.FaceCollectionTracker
import com.cytavel.rentcar.R
import com.yanzhenjie.platform.d
import com.yanzhenjie.platform.e

class FaceAuthAct : BaseFaceAct() {

    /**
     * Only one request is held at a time. Each new one replaces it after c() is called on the old,
     * and finish and onDestroy clear it.
     */
    private var permissionRequest: d? = null

    private lateinit var ivChoose: ImageView

    /**
     * initViews changes both IDs to the declaration variants for any auth_type other than "1",
     * including null, before the page view is tracked.
     */
    private var pageId = "risk_self_face_authorization_page"

    private var togoPageId = "risk_face_togo_statement"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.cytavel.hellobikeatlas.R.layout.security_activity_face_auth)
        initViews()
    }

    override fun finish() {
        super.finish()
        permissionRequest?.c()
        permissionRequest = null
    }

    /**
     * Discards the given animations and always passes 0, 0.
     */
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        super.overridePendingTransition(0, 0)
    }

    override fun onPermissionRefused() {

        showPermissionDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        FaceCollectionTracker.trackPageExit(pageId)
        permissionRequest?.c()
        permissionRequest = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the back key's ACTION_DOWN is consumed. Every other key goes to the default
        // handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            FaceAuthManager.cancel()
            setResult(Activity.RESULT_OK)
            finish()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    private fun openWebPage(statement: String?) {
        // A null link shows a toast and opens nothing. A non-null link is trimmed before it is
        // passed as the url extra.
        statement ?: kotlin.run {
            showToast("url is null")
            return
        }
        startActivity(Intent(this, WebActivity::class.java).putExtra("url", statement.trim()))
    }

    private fun loadFaceImage(faceImage: String?) {

        val ivFaceImage = findViewById<ImageView>(R.id.iv_face_auth)
        // For a missing or empty URL, the view keeps whatever image the layout gives it.
        if (faceImage.isNullOrEmpty()) {
            return
        }
        Glide.with(this).load(faceImage).diskCacheStrategy(DiskCacheStrategy.RESULT)
            .into(ivFaceImage)
    }

    private fun initViews() {
        val declarationInfo = intent.getStringExtra("details_url")
        val faceImage = intent.getStringExtra("image_url")
        val authType = intent.getStringExtra("auth_type")

        findViewById<View>(R.id.tv_begin_verify).setOnClickListener {
            // With auth_type "1" and the tick not selected, the rule panel opens instead of the
            // request.
            if (authType == "1") {
                if (!ivChoose.isSelected) {
                    showRuleTips(declarationInfo)
                    return@setOnClickListener
                }
            }
            permissionRequest?.c()
            permissionRequest =
                d.b().c(this, object : e() {
                    override fun onDenied(denied: List<String>, partiGranted: List<String>) {
                        super.onDenied(denied, partiGranted)
                        showPermissionDialog()
                    }

                    override fun onGranted(data: List<String>) {
                        super.onGranted(data)
                        completeVerification()
                    }
                })
        }

        // Assigned after the begin listener is registered, which works because that listener only
        // reads ivChoose when clicked.
        ivChoose = findViewById(R.id.iv_choose)
        val authDesTv = findViewById<TextView>(R.id.tv_rule_action_desc)
        val authDesRes =
            if (authType == "1") {
                ivChoose.visibility = View.VISIBLE
                R.string.hello_auth_face_agree_text
            } else {
                pageId = "risk_self_face_declaration_page"
                togoPageId = "risk_face_togo"
                ivChoose.visibility = View.GONE
                R.string.hello_auth_face_look
            }
        authDesTv.text = getString(authDesRes)

        findViewById<View>(R.id.face_auth_link).setOnClickListener {
            openWebPage(declarationInfo)
        }

        // Toggles the selected state, which the begin button reads as agreement.
        ivChoose.setOnClickListener {
            ivChoose.isSelected = !ivChoose.isSelected
        }

        findViewById<View>(R.id.iv_finish_back).setOnClickListener {
            FaceAuthManager.cancel()
            setResult(Activity.RESULT_OK)
            finish()
        }

        loadFaceImage(faceImage)
        FaceCollectionTracker.trackPageView(pageId)

    }

    /**
     * Tracking runs after finish(), using the IDs chosen in initViews.
     */
    private fun completeVerification() {
        FaceAuthManager.dispose()
        finish()
        FaceCollectionTracker.trackButtonClick(pageId, togoPageId)
    }

    private fun showRuleTips(statement: String?) {
        findViewById<View>(R.id.rl_tips_contain).visibility = View.VISIBLE
        findViewById<View>(R.id.rl_face_server_rule_tips).visibility = View.VISIBLE
        // Listeners are set again on every call, each replacing the previous one. Agreeing here
        // starts the request without changing the tick.
        findViewById<View>(R.id.tv_look_rule).setOnClickListener {
            openWebPage(statement)
        }
        findViewById<View>(R.id.tv_agree_rule).setOnClickListener {
            permissionRequest?.c()
            permissionRequest =
                d.b().c(this, object : e() {
                    override fun onDenied(denied: List<String>, partiGranted: List<String>) {
                        super.onDenied(denied, partiGranted)
                        showPermissionDialog()
                    }

                    override fun onGranted(data: List<String>) {
                        super.onGranted(data)
                        completeVerification()
                    }
                })
        }
        // Declining cancels and closes without setting a result, unlike the back paths.
        findViewById<View>(R.id.tv_disagree_rule).setOnClickListener {
            FaceAuthManager.cancel()
            finish()
        }
    }

    companion object
}
