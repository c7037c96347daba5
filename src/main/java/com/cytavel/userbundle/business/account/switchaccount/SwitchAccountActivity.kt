/*
 * Shows the saved accounts from AccountSwitchCache as a vertical list. It marks the row whose guid
 * matches the guid in the stored login JSON, and lets the user switch to another row, add an
 * account or open management, with each action passed to the presenter. init builds the list,
 * wires the two buttons and sends a page-view event. onResume reloads the cache and redraws, so
 * changes made on other screens appear on return. The inner adapter and click listener both read
 * the activity's accountList field, which refreshAccounts replaces, and every tap or row bind
 * sends a tracking event tagged with the client id.
 */
package com.cytavel.userbundle.business.account.switchaccount

import android.annotation.SuppressLint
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

import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glideMock.Glide
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageLoader2
import com.cytavel.rentcar.R
import com.cytavel.userbundle.business.account.switchaccount.store.AccountSwitchCache
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo
import com.cytavel.userbundle.business.account.switchaccount.presenter.SwitchAccountPresenterImpl
import com.cytavel.userbundle.business.account.switchaccount.presenter.SwitchAccountPresenter
import com.cytavel.userbundle.business.login.manager.LoginActivityManager
import com.umeng.pagesdk.PageManger

import io.reactivex.android.schedulers.AndroidSchedulers

import org.json.JSONObject

class SwitchAccountActivity : BaseBackActivity(), SwitchAccountPresenter.View {

    /**
     * Built on first use, which is the first tap on add, manage or a row; the activity is passed
     * to it twice.
     */
    private val presenter: SwitchAccountPresenter by lazy {
        SwitchAccountPresenterImpl(this, this)
    }

    /**
     * Null until refreshAccounts runs; the adapter treats null as an empty list, and rows change
     * only when this reference is replaced and the adapter notified.
     */
    private var accountList: ArrayList<UserDetailInfo>? = null

    override fun getContentView(): Int {
        return R.layout.user_activity_switch_account
    }

    /**
     * The initial load runs before the adapter is attached, so the notify in refreshAccounts finds
     * no adapter and does nothing; the adapter then reads the already loaded list when the
     * RecyclerView first asks for its count.
     */
    override fun init() {
        super.init()
        //埋点 页面显示
        trackPageView()
        //加载账号列表
        refreshAccounts()
        //账号列表RecyclerView
        findViewById<RecyclerView>(R.id.user_switch_rv).adapter = Adapter()
        //账号列表LayoutManager
        findViewById<RecyclerView>(R.id.user_switch_rv).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        //添加账号
        findViewById<ConstraintLayout>(R.id.user_add_account_Cl).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                //埋点 添加新账号点击
                trackAddAccountClick()
                presenter.openLoginPage()
            }

        })
        //管理
        findViewById<TextView>(R.id.user_switch_management_tv).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                //埋点 管理点击
                trackManagementClick()
                presenter.openManageAccount()
            }

        })


        Glide.with(this)
                .b("https://resource.cdn.example/user_switch_item_add.png")
                .a(findViewById<ImageView>(R.id.user_switch_item_add_iv))
        // Registers this screen with the shared login activity manager once all views are wired.
        LoginActivityManager.getInstance().addActivity(this)
    }

    /**
     * 刷新账号列表
     */
    private fun refreshAccounts() {
        // Loaded fresh from the cache on init and again on every resume.
        accountList = AccountSwitchCache.getAccountInfo(this).loginInfoList
        // The add-account row hides once more than two accounts are saved: 3 accounts give GONE,
        // while 2 accounts or a null list give VISIBLE.
        findViewById<ConstraintLayout>(R.id.user_add_account_Cl).visibility =
                if (accountList != null && accountList!!.size > 2) View.GONE else View.VISIBLE
        val adapter = findViewById<RecyclerView>(R.id.user_switch_rv).adapter
        // Null on the first call from init, because the adapter is set only afterwards.
        adapter?.notifyDataSetChanged()
    }

    /**
     * No work is done here; the list changes only through refreshAccounts.
     */
    override fun onAddAccount() {
        // 无需处理
    }

    /**
     * Paired with trackPageViewOut in onDestroy; both send the same page id with the client id.
     */
    private fun trackPageView() {
        val clientId = ClientIdUtils.getClientId(this)
        val pageViewEvent = PageViewEvent("platform", "platform_switch_account_selection")
        pageViewEvent.putBusinessInfo("clientid", clientId)
        UbtTracker.getInstance().track(pageViewEvent)
    }

    private fun trackPageViewOut() {
        val clientId = ClientIdUtils.getClientId(this)
        val pageViewOutEvent = PageViewOutEvent("platform", "platform_switch_account_selection")
        pageViewOutEvent.putBusinessInfo("clientid", clientId)
        UbtTracker.getInstance().track(pageViewOutEvent)
    }

    /**
     * 添加新账号 点击
     */
    private fun trackAddAccountClick() {
        val clientId = ClientIdUtils.getClientId(this)
        val clickButtonEvent = ClickButtonEvent("platform", "platform_switch_account_selection", "platform_add_account")
        clickButtonEvent.putBusinessInfo("clientid", clientId)
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    /**
     * 添加新账号 曝光
     */
    private fun trackAddAccountExpose() {
        val clientId = ClientIdUtils.getClientId(this)
        val exposeEvent = ExposeEvent("platform", "platform_switch_account_selection", "platform_add_account", "platform_add_account", 1)
        exposeEvent.putBusinessInfo("clientid", clientId)
        exposeEvent.putBusinessInfo("clientid", clientId)
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * 管理 点击
     */
    private fun trackManagementClick() {
        val clientId = ClientIdUtils.getClientId(this)
        val clickButtonEvent = ClickButtonEvent("platform", "platform_switch_account_selection", "platform_Management")
        clickButtonEvent.putBusinessInfo("clientid", clientId)
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    /**
     * 列表item点击
     */
    private fun trackAccountClick(nickName: String?, userNewId: String?, checkSN: String?) {
        // Each of the three optional fields is added only when non-null, so missing profile or
        // login data leaves that key out of the event.
        val clientId = ClientIdUtils.getClientId(this)
        val clickButtonEvent = ClickButtonEvent("platform", "platform_switch_account_selection", "platform_account_list")
        clickButtonEvent.putBusinessInfo("clientid", clientId)
        if (nickName != null) clickButtonEvent.putBusinessInfo("nickname", nickName)
        if (userNewId != null) clickButtonEvent.putBusinessInfo("userNewId", userNewId)
        if (checkSN != null) clickButtonEvent.putBusinessInfo("checkSN", checkSN)
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    /**
     * 列表item曝光
     */
    private fun trackAccountExpose(nickName: String?, userNewId: String?, checkSN: String?) {
        // Called on every bind of any row, so a full refresh sends one event per bound row.
        val clientId = ClientIdUtils.getClientId(this)
        val exposeEvent = ExposeEvent("platform", "platform_switch_account_selection", "platform_account_list", "platform_account_list", 1)
        exposeEvent.putBusinessInfo("clientid", clientId)
        if (nickName != null) exposeEvent.putBusinessInfo("nickname", nickName)
        if (userNewId != null) exposeEvent.putBusinessInfo("userNewId", userNewId)
        if (checkSN != null) exposeEvent.putBusinessInfo("checkSN", checkSN)
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * Reads the activity's accountList directly, so getItemCount and onBindViewHolder both see
     * whatever list refreshAccounts last stored.
     */
    inner class Adapter : RecyclerView.Adapter<InnerViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            val view = LayoutInflater
                    .from(parent.context)
                    .inflate(R.layout.user_switch_account_item, parent, false)
            // The online dot is loaded once per created view, not on each bind.
            view.findViewById<ImageView>(R.id.user_switch_account_online_iv)
                    .run {
                        Glide.with(parent.context)
                                .b("https://resource.cdn.example/user_switch_account_point_green.png")
                                .a(this)
                    }
            return InnerViewHolder(view)
        }

        @SuppressLint("CheckResult", "CheckResult")
        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            val accountList = accountList
            // Elvis binds tighter than the comparison, so a null list counts as size 0 and binds
            // nothing; with 3 items, positions 0 to 2 pass.
            if (accountList?.size ?: 0 > position) {
                //guid
                var guid = accountList?.get(position)?.loginInfo?.guid
                var mobile = accountList?.get(position)?.mineInfo?.mobilePhone
                var nickName = accountList?.get(position)?.mineInfo?.nickName
                var headPortrait = accountList?.get(position)?.mineInfo?.headPortrait
                var sex = accountList?.get(position)?.mineInfo?.sex

                // Exposure is tracked with the raw nickname, before the empty-string defaults
                // below are applied.
                trackAccountExpose(accountList?.get(position)?.mineInfo?.nickName, accountList?.get(position)?.loginInfo?.userNewId, accountList?.get(position)?.loginInfo?.checkSn)
                // A null sex becomes -1, which later selects the neutral avatar; after this step
                // the sex!! calls below cannot throw.
                if (sex == null)
                    sex = -1
                if (TextUtils.isEmpty(mobile))
                    mobile = ""
                if (TextUtils.isEmpty(nickName))
                    nickName = ""

                holder.deleteText.visibility = View.GONE
                //当前账号
                if (isCurrentAccount(guid)) {
                    holder.currentLayout.visibility = View.VISIBLE
                    //埋点 曝光 当前设备
                    trackAddAccountExpose()
                } else {
                    holder.currentLayout.visibility = View.GONE
                    //点击行为
                    holder.itemLayout.setOnClickListener(AccountItemClickListener(this@SwitchAccountActivity, position))
                }

                holder.phoneText.text = mobile
                holder.nameText.text = nickName
                holder.deleteText.visibility = View.GONE

                //头像
                if (TextUtils.isEmpty(headPortrait).not()) {
                    ImageLoader2.loadDrawable(ImageOptions.placeholder(getSexDrawable(sex!!))
                            .scale(Config.SCALE.CIRCLE_CORP)
                            .url(headPortrait).toRequest(),
                            this@SwitchAccountActivity)
                            .observeOn(AndroidSchedulers.mainThread())
                            .`as`(autoDispose<Drawable?>())
                            .subscribe({
                                holder.headImage.setImageDrawable(it)
                            }, {
                                holder.headImage.setImageResource(getSexDrawable(sex!!))
                            })
                } else {
                    // Without a URL the same mapping as getSexDrawable applies: 0 gives man, 1
                    // gives woman, and anything else, including the -1 default, gives neutral.
                    when {
                        sex == 0 -> holder.headImage.setImageResource(R.drawable.user_headimg_man)
                        sex == 1 -> holder.headImage.setImageResource(R.drawable.user_headimg_woman)
                        else -> holder.headImage.setImageResource(R.drawable.user_headimg_nuetral)
                    }
                }
            }
        }


        @DrawableRes
        private fun getSexDrawable(sex: Int): Int {
            // Example: sex 1 returns the woman drawable, while sex 2 or -1 returns the neutral
            // one.
            if (sex == 0) return R.drawable.user_headimg_man
            return if (sex == 1) R.drawable.user_headimg_woman else R.drawable.user_headimg_nuetral

        }


        /**
         * 是不是当前账号
         */
        private fun isCurrentAccount(guid: String?): Boolean {
            // Compares the row's guid with the guid field of the JSON held by UserDbHelper. An
            // empty row guid, an empty stored guid, or any exception from parsing or a missing key
            // all give false, so a broken record leaves no row marked as current.
            if (TextUtils.isEmpty(guid)) {
                return false
            }
            val loginInfoJson = UserDbHelper.getInstance().json
            try {
                val currentGuid = JSONObject(loginInfoJson).getString("guid")
                if (TextUtils.isEmpty(currentGuid)) {
                    return false
                }
                return currentGuid == guid
            } catch (e: Exception) {
            }
            return false
        }


        override fun getItemCount(): Int {
            // Follows the same null-as-empty rule used in onBindViewHolder.
            return accountList?.size ?: 0
        }
    }

    /** A saved account's row (not the current one): the click is tracked, then the presenter switches to it. */
    inner class AccountItemClickListener(private val activity: SwitchAccountActivity, private val position: Int) : NoDoubleClickListener() {
        override fun onNoDoubleClick(v: View) {
            // Looks the row up again at click time; if the list has shrunk since binding,
            // getOrNull returns null and the click is ignored.
            val detail = activity.accountList?.getOrNull(position) ?: return
            trackAccountClick(detail.mineInfo?.nickName, detail.loginInfo?.userNewId, detail.loginInfo?.checkSn)
            // Passes the stored loginInfo as it is, which may be null.
            presenter.switchAccount(detail.loginInfo)
        }
    }

    inner class InnerViewHolder(var rootView: View) : RecyclerView.ViewHolder(rootView){
        init {
            // Marked non-recyclable, so a holder is not placed in the recycled pool for reuse at
            // another position.
            setIsRecyclable(false)
        }

        var headImage: ImageView = itemView.findViewById(R.id.user_switch_item_head_iv)
        var phoneText: TextView = itemView.findViewById(R.id.user_switch_account_phone_tv)
        var nameText: TextView = itemView.findViewById(R.id.user_switch_account_name_item_tv)
        var currentLayout: LinearLayout = itemView.findViewById(R.id.user_switch_account_current_ll)
        var deleteText: TextView = itemView.findViewById(R.id.user_switch_account_delete_tv)
        var itemLayout: ConstraintLayout = itemView.findViewById(R.id.user_switch_account_item_cl)

    }

    /**
     * Page tracing brackets the super call, beginning before it and ending after it, so the traced
     * span covers the base class's setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    /**
     * The page-out event is sent after the base teardown, closing the pair started by
     * trackPageView in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        trackPageViewOut()
    }

    /**
     * Same begin/super/end bracketing as onCreate, applied to pausing.
     */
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
        // Reloads from the cache on each resume, inside the traced span, so accounts added or
        // removed elsewhere show up when the screen returns.
        refreshAccounts()
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onStart() {
        // Launch tracing runs before the bracketed super call, as in onCreate.
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // Starts the screen with a plain intent carrying no extras or flags.
            context.startActivity(Intent(context, SwitchAccountActivity::class.java))
        }
    }
}
