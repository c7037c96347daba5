/*
 * Shows the locally cached switchable accounts in a vertical list where every account except the
 * logged-in one can be deleted. init loads the list from AccountSwitchCache into userList, which
 * the inner Adapter reads on every count and bind, and onDataRefresh replaces it from the same
 * cache. Each row compares its guid with the guid in the stored login JSON to choose between the
 * current-account marker and the delete button. A delete click goes to the lazily built presenter
 * with the row position and the adapter, and head images load asynchronously, falling back to an
 * icon picked by the sex code.
 */
package com.cytavel.userbundle.business.account.switchaccount

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glideMock.Glide
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.business.view.TopBar
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.constant.Config
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo
import com.cytavel.userbundle.business.account.switchaccount.presenter.ManageAccountContract
import com.cytavel.userbundle.business.account.switchaccount.presenter.ManageAccountPresenter
import com.cytavel.userbundle.business.account.switchaccount.store.AccountSwitchCache
import com.umeng.pagesdk.PageManger

import io.reactivex.android.schedulers.AndroidSchedulers

import org.json.JSONObject

class ManageAccountActivity : BaseBackActivity(), ManageAccountContract.View2 {

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, ManageAccountActivity::class.java))
        }
    }

    /**
     * Null until init runs; every adapter method tolerates null, so a missing list counts as zero
     * rows.
     */
    private var userList: ArrayList<UserDetailInfo>? = null

    /**
     * Built on first use, which is the first delete click; the activity serves as both constructor
     * arguments.
     */
    private val presenter by lazy {
        ManageAccountPresenter(this, this)
    }

    /**
     * Maps the sex code to a default head icon: 0 is man, 1 is woman, and anything else, such as
     * the -1 bindItem uses when info is missing, is neutral.
     */
    private fun getSexIconRes(sex: Int): Int {
        if (sex == 0) {
            return R.drawable.user_headimg_man
        }
        return if (sex == 1) R.drawable.user_headimg_woman else R.drawable.user_headimg_nuetral
    }

    // 判断该 guid 是否为当前登录账号
    private fun isCurrentAccount(guid: String?): Boolean {
        // Null or empty row guids are rejected before the stored login is read.
        if (TextUtils.isEmpty(guid)) {
            return false
        }
        val loginInfo = UserDbHelper.getInstance().json
        // Malformed stored JSON or a missing guid key throws inside this block and is treated as
        // not current.
        try {
            val currentGuid = JSONObject(loginInfo).getString("guid")
            // An empty stored guid counts as no login, so no row is marked current.
            if (TextUtils.isEmpty(currentGuid)) {
                return false
            }
            return currentGuid == guid
        } catch (e: Exception) {
            return false
        }
    }

    override fun getContentView(): Int {
        return R.layout.user_activity_switch_account
    }

    override fun init() {
        super.init()
        // The list is loaded before the adapter is attached so the first item count already sees
        // it.
        userList = AccountSwitchCache.getAccountInfo(this).loginInfoList
        findViewById<RecyclerView>(R.id.user_switch_rv).adapter = Adapter()
        findViewById<RecyclerView>(R.id.user_switch_rv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // The add-account area is hidden, so this screen only lists and deletes accounts.
        findViewById<ConstraintLayout>(R.id.user_add_account_Cl).visibility = View.GONE
        findViewById<TopBar>(R.id.top_bar).setTitle(R.string.user_manage_account)
        findViewById<TextView>(R.id.user_switch_hint_tv).text = getString(R.string.user_manage_account_delete_log)
        // Here the management text reads as a finish action, and clicking it just closes the
        // screen.
        findViewById<TextView>(R.id.user_switch_management_tv).text = getString(R.string.user_switch_account_manage_finish)
        findViewById<TextView>(R.id.user_switch_management_tv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                finish()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // In every lifecycle override the PageManger begin/end pair brackets the super call, while
        // LaunchManager is called once, before super.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        // Unlike the other LaunchManager calls, this one comes after super and passes false.
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    /**
     * Only swaps the reference; the adapter picks up the new list on its next count or bind.
     */
    override fun onDataRefresh() {
        userList = AccountSwitchCache.getAccountInfo(this).loginInfoList
    }

    inner class Adapter : androidx.recyclerview.widget.RecyclerView.Adapter<InnerViewHolder>() {
        override fun getItemCount(): Int {
            // A null list shows an empty screen.
            return userList?.size ?: 0
        }

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            holder.bindItem(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.user_switch_account_item, parent, false)
            val imgOnline = itemView.findViewById<ImageView>(R.id.user_switch_account_online_iv)
            // Runs once for each created holder rather than on each bind.
            Glide.with(parent.context)
                    .b("https://resource.cdn.example/user_switch_account_point_green.png")
                    .a(imgOnline)
            return InnerViewHolder(itemView)
        }

        private fun ManageAccountActivity.InnerViewHolder.bindItem(position: Int) {
            // The listener captures the position from this bind and passes it, together with this
            // adapter, to the presenter.
            deleteTv.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View?) {
                    presenter.deleteAccount(position, this@Adapter)
                }
            })
            // Each field is read through safe calls, so a missing list, entry or nested info
            // yields null, and sex falls back to -1.
            val curGuid = userList?.get(position)?.loginInfo?.guid
            var curPhone = userList?.get(position)?.mineInfo?.mobilePhone
            var curName = userList?.get(position)?.mineInfo?.nickName
            val curHeadIcon = userList?.get(position)?.mineInfo?.headPortrait
            val sex = userList?.get(position)?.mineInfo?.sex ?: -1
            // The logged-in account gets the current marker instead of a delete button, so it
            // cannot be deleted from this list.
            if (isCurrentAccount(curGuid)) {
                currentLl.visibility = View.VISIBLE
                deleteTv.visibility = View.GONE
            } else {
                currentLl.visibility = View.GONE
                deleteTv.visibility = View.VISIBLE
            }

            // Null or empty values become an empty string, so the row shows blank text.
            curPhone = if (TextUtils.isEmpty(curPhone)) "" else curPhone
            curName = if (TextUtils.isEmpty(curName)) "" else curName
            phoneTv.text = curPhone
            nameTv.text = curName
            if (!TextUtils.isEmpty(curHeadIcon)) {
                // The sex icon serves as the placeholder while loading; the result is cropped to a
                // circle and delivered on the main thread before headIv is touched.
                ImageLoader2.loadDrawable(ImageOptions.placeholder(getSexIconRes(sex))
                        .scaleType(Config.SCALE.CIRCLE_CORP)
                        .url(curHeadIcon).toRequest(), this@ManageAccountActivity)
                        .observeOn(AndroidSchedulers.mainThread())
                        .`as`(autoDispose<Drawable?>())
                        .subscribe({
                            setHeadDrawable(it)
                        }, {
                            // A failed load falls back to the same sex icon; the error itself is
                            // not used.
                            setSexIcon(sex, it)
                        })
            } else {
                // Same mapping as getSexIconRes, used when there is no head image URL, so no
                // request is made.
                when (sex) {
                    0 -> headIv.setImageResource(R.drawable.user_headimg_man)
                    1 -> headIv.setImageResource(R.drawable.user_headimg_woman)
                    else -> headIv.setImageResource(R.drawable.user_headimg_nuetral)
                }
            }
        }

        private fun ManageAccountActivity.InnerViewHolder.setHeadDrawable(it: Drawable) {
            headIv.setImageDrawable(it)
        }

        private fun ManageAccountActivity.InnerViewHolder.setSexIcon(sex: Int, it: Throwable) {
            headIv.setImageResource(getSexIconRes(sex))
        }
    }

    inner class InnerViewHolder(var view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view) {
        var headIv: ImageView
        var phoneTv: TextView
        var nameTv: TextView
        var currentLl: LinearLayout
        var deleteTv: TextView

        init {
            // Holders are never reused for another position, so a late head-image result only
            // reaches the row it was started for.
            setIsRecyclable(false)
            headIv = itemView.findViewById(R.id.user_switch_item_head_iv)
            phoneTv = itemView.findViewById(R.id.user_switch_account_phone_tv)
            nameTv = itemView.findViewById(R.id.user_switch_account_name_item_tv)
            currentLl = itemView.findViewById(R.id.user_switch_account_current_ll)

            deleteTv = itemView.findViewById(R.id.user_switch_account_delete_tv)
        }
    }

}
