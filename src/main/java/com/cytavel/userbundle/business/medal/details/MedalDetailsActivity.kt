package com.cytavel.userbundle.business.medal.details

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.medal.broadcast.MedalReceiver
import com.cytavel.userbundle.business.medal.model.MedalDetailsViewModel
import com.cytavel.userbundle.business.medal.model.entity.MedalDetails
import com.cytavel.userbundle.business.medal.share.MedalShareActivity
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo

/**
 * One medal's page, opened from the medal home: its picture, name and how it is won, from
 * aquarius.user.medalDetail. On one's own page the medal can be shared as the single share card.
 * It closes with the medal pages' close broadcast.
 */
class MedalDetailsActivity : BaseBackActivity() {

    private var receiver: MedalReceiver? = null
    private var shareUserInfo: MedalShareUserInfo? = null

    override fun getContentView(): Int = R.layout.user_activity_medal_details

    override fun getTopBarId(): Int = R.id.top_bar

    override fun init() {
        super.init()
        val isSelf = intent.getBooleanExtra(EXTRA_IS_SELF, true)
        shareUserInfo = intent.getSerializableExtra(EXTRA_SHARE_USER_INFO) as? MedalShareUserInfo
        findViewById<View>(R.id.tvMedalShare).visibility = View.GONE
        val viewModel = ViewModelProviders.of(this).get(MedalDetailsViewModel::class.java)
        viewModel.getMedalDetail().observe(this, Observer { details ->
            showDetails(details, isSelf)
        })
        viewModel.init(intent.getStringExtra(EXTRA_CUSTOMER_USER_ID), intent.getStringExtra(EXTRA_MEDAL_ID) ?: "")
        receiver = MedalReceiver { finish() }.also { it.register(this) }
    }

    private fun showDetails(details: MedalDetails, isSelf: Boolean) {
        details.medalName?.let { setTitle(it) }
        findViewById<TextView>(R.id.tvMedalName).text = details.medalName
        findViewById<TextView>(R.id.tvMedalDesc).text = details.medalDesc
        details.medalIcon?.let { ImageLoader2.load(it, findViewById<ImageView>(R.id.ivMedalIcon)) }
        val info = shareUserInfo
        if (isSelf && info != null) {
            val share = findViewById<View>(R.id.tvMedalShare)
            share.visibility = View.VISIBLE
            share.setOnClickListener {
                info.shareType = 1
                info.medalName = details.medalName
                info.medalUrl = details.medalIcon
                info.singleRank = details.medalRank
                MedalShareActivity.start(this, info)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        receiver?.unregister(this)
    }

    companion object {
        private const val EXTRA_IS_SELF = "isSelf"
        private const val EXTRA_CUSTOMER_USER_ID = "customerUserId"
        private const val EXTRA_MEDAL_ID = "medalId"
        private const val EXTRA_SHARE_USER_INFO = "shareUserInfo"

        @JvmStatic
        fun start(context: Context, isSelf: Boolean, customerUserId: String?, medalId: String?,
                  shareUserInfo: MedalShareUserInfo?) {
            val intent = Intent(context, MedalDetailsActivity::class.java)
            intent.putExtra(EXTRA_IS_SELF, isSelf)
            intent.putExtra(EXTRA_CUSTOMER_USER_ID, customerUserId)
            intent.putExtra(EXTRA_MEDAL_ID, medalId)
            intent.putExtra(EXTRA_SHARE_USER_INFO, shareUserInfo)
            context.startActivity(intent)
        }
    }
}
