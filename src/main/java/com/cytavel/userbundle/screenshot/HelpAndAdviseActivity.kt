/*
 * Shows a help-and-advice screen with two entries: one opens customer service for the business
 * type passed in, and the other opens a web feedback page whose URL depends on the server
 * environment. Callers launch it through start, which packs the business type and image path into
 * the intent, and init reads them back. A local broadcast on the suggestion-success action closes
 * the screen; init registers the receiver and onDestroy unregisters it. Page views and both taps
 * are reported to the tracking layer.
 */
package com.cytavel.userbundle.screenshot

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.rentcar.R
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.user.service.ServiceManager
import com.cytavel.userbundle.environment.UserComponent

class HelpAndAdviseActivity : BaseBackActivity() {

  /**
   * Stays -1 until init reads the intent; if the extra is missing, init sets it to 0 instead.
   */
  private var businessType = -1
  private var imagePath: String? = null
  private lateinit var broadcastReceiver: BroadcastReceiver

  companion object {

    @JvmStatic
    fun start(context: Context, businessType: Int, imagePath: String?) {
      Intent(context, HelpAndAdviseActivity::class.java).run {
        putExtra("business_type", businessType)
        putExtra("image_path", imagePath)
        context.startActivity(this)
      }
    }
  }

  override fun getContentView(): Int {
    return com.cytavel.hellobikeatlas.R.layout.user_activity_help_or_advise
  }

  override fun getTopBarId(): Int {
    return R.id.topBar
  }

  override fun isTintStatusBar(): Boolean {
    return true
  }

  override fun init() {
    super.init()
    businessType = intent.getIntExtra("business_type", 0)
    imagePath = intent.getStringExtra("image_path")
    topBar.setOnLeftClickListener {
      finish()
    }
    // Any matching broadcast finishes this screen, so it closes once a submitted suggestion is
    // reported.
    broadcastReceiver = object : BroadcastReceiver() {
      override fun onReceive(context: Context?, intent: Intent?) {
        finish()
      }
    }
    // Passes the business type taken from the intent to the customer service module, then logs the
    // tap.
    findViewById<LinearLayoutCompat>(R.id.helpLayout).setOnClickListener(object : NoDoubleClickListener() {
      override fun onNoDoubleClick(v: View?) {
        ServiceManager.getInstance().customService
          .startService(
            this@HelpAndAdviseActivity,
            businessType
          )
        UbtUtil.addPlatformClickBtn("APP_求助和建议页", "APP_求助客服")
      }
    })
    findViewById<LinearLayoutCompat>(R.id.adviseLayout).setOnClickListener(object : NoDoubleClickListener() {
      override fun onNoDoubleClick(v: View?) {
        openFeedbackPage()
        UbtUtil.addPlatformClickBtn("APP_求助和建议页", "APP_我有建议")
      }
    })

    // Registers the same receiver instance that onDestroy unregisters, so init must have built it
    // first or the lateinit access in onDestroy fails.
    LocalBroadcastManager.getInstance(this)
      .registerReceiver(broadcastReceiver, IntentFilter("action.commit.suggest.success"))
  }

  override fun onDestroy() {
    super.onDestroy()
    LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver)
  }

  override fun onStart() {
    super.onStart()
    HiUbtManager.getInstance().trackEvent(
      PageViewEvent(
        "平台", "APP_求助和建议页"
      )
    )
  }

  private fun openFeedbackPage() {
    // Builds the URL from the base, then an optional environment segment, then a fixed hash route;
    // for example, envTag "pre" gives .../AppMySuggestionH5/pre/latest/pr_index_home.html#/home,
    // while any other tag adds no segment.
    val url = StringBuilder().run {
      append("https://m.bikeshare.example/AppMySuggestionH5")
      // Non-production environments get their own path segment
      when (UserComponent.getInstance().serverEnvironment.envTag) {
        "fat" -> {
          append("/").append("fat")
        }
        "pre" -> {
          append("/").append("pre")
        }
        "uat" -> {
          append("/").append("uat")
        }
      }
      append("/latest/pr_index_home.html#/home")
      toString()
    }
    if (!TextUtils.isEmpty(url)) {
      Log.e("devlog", "advise feedbackUrl: $url")
      IntentNavigator.from(this).to(url).start()
    }
  }
}
