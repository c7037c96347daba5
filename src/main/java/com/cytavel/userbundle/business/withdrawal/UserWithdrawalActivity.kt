/*
 * Withdrawal screen that acts as the view for a WithdrawPresenter. init registers the presenter,
 * sets up the top bar, amount hint and buttons, then hands the launch intent to the presenter,
 * which drives the screen through the WithdrawView callbacks. Input flows back the other way: each
 * amount edit goes to selectAccount, withdraw-all goes to loadData and withdraw goes to
 * verifyCode. Taps on the account row, the account dialog and the top bar reach submit, goBack,
 * showAccount, showAccounts or refresh. Views are looked up by id on each call rather than cached,
 * and a single lazily built account dialog is reused.
 */
package com.cytavel.userbundle.business.withdrawal

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.cytavel.allpay.paycomponent.view.BottomDialog
import com.cytavel.atlas.utils.ClickThrottle
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.rentcar.R
import com.cytavel.vehicle.ui.navi.HMUITopBar
import com.cytavel.userbundle.business.account.list.view.UserBindAccountListView
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.balancedetail.model.entity.WithdrawDetailEntity
import com.cytavel.userbundle.business.balancedetail.view.MarqueeView
import com.cytavel.userbundle.business.cash.CashInputFilter
import com.cytavel.userbundle.business.withdrawal.presenter.WithdrawPresenter
import com.cytavel.userbundle.business.withdrawal.presenter.WithdrawalPresenter
import com.cytavel.userbundle.login.LoginUtils

class UserWithdrawalActivity : BaseBackActivity(), HMUITopBar.OnLeftActionClickListener, TextWatcher, View.OnClickListener, WithdrawPresenter.WithdrawView {
    /**
     * Built on first access, which is setPresenter in init; the activity is passed for both
     * constructor arguments.
     */
    private val presenter: WithdrawPresenter by lazy {
        WithdrawalPresenter(this, this)
    }
    /**
     * One bottom dialog serves every account list: showAccountList fills and shows it, while item
     * clicks, the close button and showLoading3 dismiss it.
     */
    private val accountDialog by lazy {
        BottomDialog(this, R.style.payDialog)
    }
    /**
     * Shared by onClick, which returns early when isNotDoubleTap is false, so the clear,
     * withdraw-all and withdraw taps are all filtered together.
     */
    private val clickFilter = ClickThrottle()


    /**
     * Only wires listeners that never change; the amount field's input filter, text watcher and
     * clear button are attached later by setButtonEnabled when it is enabled.
     */
    private fun initViews() {
        findViewById<HMUITopBar>(R.id.mTopBar).setOnLeftClickListener(this)
        LoginUtils.setHintWithSize(findViewById<NullMenuEditText>(R.id.withdrawNumEdit), 14, resources.getString(com.cytavel.userbundle.R.string.cash_nums_hint))
        findViewById<TextView>(R.id.withdrawTv).setOnClickListener(this)
        findViewById<TextView>(R.id.withdrawAllTv).setOnClickListener(this)
    }

    override fun showAccountList(userPayAccountList: List<UserPayAccountInfoBean>) {
        // Returning early keeps repeated calls from replacing the list while the user is looking
        // at it.
        if (accountDialog.isShowing) return
        // A fresh list view is built on each call. Picking an item passes it to showAccount and
        // closes the dialog. Deleting passes the deleted item and the new first item, which may be
        // null. The more entry calls goBack.
        accountDialog.setContentView(UserBindAccountListView(this).apply {
            setList(userPayAccountList)
            setOnAccountSelectListener(object : UserBindAccountListView.OnAccountSelectListener {
                override fun onItemClick(data: UserPayAccountInfoBean) {
                    presenter.showAccount(data)
                    accountDialog.dismiss()
                }

                override fun onItemDeleteClick(deleteData: UserPayAccountInfoBean, firstData: UserPayAccountInfoBean?) {
                    presenter.showAccounts(deleteData, firstData)
                }

                override fun onMoreClick() {
                    presenter.goBack()
                }
            })
            setOnCloseClickListener(object : UserBindAccountListView.OnCloseClickListener {
                override fun onCloseClick() {
                    accountDialog.dismiss()
                }
            })
        })
        accountDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after super so the presenter sees every result this activity receives.
        presenter.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Puts the cash rule text on the top bar's right side and makes tapping it call
     * presenter.refresh.
     */
    override fun showLoading4() {
        findViewById<HMUITopBar>(R.id.mTopBar).setRightText(getString(com.cytavel.userbundle.R.string.cash_rule))
        findViewById<HMUITopBar>(R.id.mTopBar).setOnRightTextClickListener(object : HMUITopBar.OnRightTextClickListener {
            override fun onClick() {
                presenter.refresh()
            }
        })
    }

    override fun hideProgress() {
        hideLoading()
    }

    /**
     * Focuses the amount field, fills in the price and moves the cursor to the end. If the text
     * watcher is attached, setText also fires onTextChanged and so selectAccount.
     */
    override fun showHint(price: String) {
        findViewById<NullMenuEditText>(R.id.withdrawNumEdit).apply {
            requestFocus()
            setText(price)
            setSelection(text.toString().length)
        }
    }

    /**
     * Blank text hides the notice row. Otherwise the text scrolls in the marquee as a single item,
     * paired with one color resource id. The red packet notice is hidden either way, so showTitle
     * and showNotice each hide the other's view.
     */
    override fun showTitle(text: String) {
        if (text.isNotBlank()) {
            val updownColor = ArrayList<Int>()
            updownColor.add(R.color.user_color_FF5600)
            val contents = ArrayList<String>()
            contents.add(text)
            findViewById<MarqueeView>(R.id.balanceNoticeTv).setDataAndScroll(contents, updownColor)
            findViewById<RelativeLayout>(R.id.balanceWithdrawalNoticeRl).visibility = View.VISIBLE
        } else {
            findViewById<RelativeLayout>(R.id.balanceWithdrawalNoticeRl).visibility = View.GONE
        }
        findViewById<TextView>(R.id.redPacketWithdrawNoticeTv).visibility = View.GONE
    }

    override fun showSubtitle(text: String) {
        findViewById<TextView>(R.id.balanceWithdrawalNoticeTv).text = text
    }

    override fun showNotice(text:String){
        findViewById<TextView>(R.id.redPacketWithdrawNoticeTv).text = text
        findViewById<TextView>(R.id.redPacketWithdrawNoticeTv).visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.balanceWithdrawalNoticeRl).visibility = View.GONE
    }

    /**
     * Sets the text and color of the notice under the amount input; color is an already resolved
     * color int, not a resource id.
     */
    override fun showCountdown(tagStr: String, color: Int) {
        findViewById<TextView>(R.id.withdrawInputNoticeTv).apply {
            text = tagStr
            setTextColor(color)

        }
    }

    override fun showMessage2(text: String) {
        findViewById<HMUITopBar>(R.id.mTopBar).setTitleText(text)
    }

    /**
     * Fills the account row for a chosen account, with a null activity message shown as empty
     * text. Tapping the row then calls presenter.submit, replacing the goBack listener that
     * dismissDialog may have set.
     */
    override fun showWithdrawResult(accountName: String, accountDetail: String, iconRes: Int, activityMsg: String?) {
        findViewById<TextView>(R.id.accountTitleTv).text = accountName
        findViewById<TextView>(R.id.accountDescTv).text = accountDetail
        findViewById<TextView>(R.id.accountDescTv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.accountActivityMsgTv).text = activityMsg ?: ""
        findViewById<ImageView>(R.id.accountIconIv).setImageResource(iconRes)
        findViewById<RelativeLayout>(R.id.accountRlt).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                presenter.submit()
            }
        })
    }



    /**
     * Only closes the account dialog, and only if it is open.
     */
    override fun showLoading3() {
        if (accountDialog.isShowing) {
            accountDialog.dismiss()
        }
    }

    /**
     * Resets the account row to its add-account state: default title and bank icon, detail hidden,
     * and a tap calls presenter.goBack instead of submit.
     */
    override fun dismissDialog() {
        findViewById<TextView>(R.id.accountTitleTv).text = getString(com.cytavel.userbundle.R.string.user_string_add_account)
        findViewById<TextView>(R.id.accountDescTv).visibility = View.GONE
        findViewById<ImageView>(R.id.accountIconIv).setImageResource(R.drawable.withdraw_bank_icon)
        findViewById<RelativeLayout>(R.id.accountRlt).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                presenter.goBack()
            }
        })
    }

    /**
     * When enabled, installs CashInputFilter, this activity as text watcher and the clear-button
     * listener, then takes focus. When disabled, none of these are added; the field is simply
     * disabled and shows the price.
     */
    override fun setButtonEnabled(price: String, enabled: Boolean) {
        findViewById<NullMenuEditText>(R.id.withdrawNumEdit).apply {
            if (enabled) {
                filters = arrayOf<InputFilter>(CashInputFilter())
                addTextChangedListener(this@UserWithdrawalActivity)
                this@UserWithdrawalActivity.findViewById<ImageView>(R.id.clearInputNumIv).setOnClickListener(this@UserWithdrawalActivity)
                requestFocus()
            }
            this.isEnabled = enabled
            // setText runs after the watcher is added, so an enabled call such as ("12.5", true)
            // also triggers onTextChanged and selectAccount("12.5").
            setText(price)
            setSelection(text.toString().length)
            // Example: ("12.5", true) shows the clear button, while ("", true) and any disabled
            // call hide it with GONE.
            this@UserWithdrawalActivity.findViewById<ImageView>(R.id.clearInputNumIv).visibility = if (enabled && price.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.activity_withdrawal
    }

    /**
     * handleIntent runs last, after the presenter is registered and the top bar, hint and buttons
     * are set up.
     */
    override fun init() {
        super.init()
        setPresenter(presenter)
        initViews()
        presenter.handleIntent(intent)
    }

    override fun isTintStatusBar(): Boolean = true

    /**
     * Each edit sends the whole current text to selectAccount. The clear button shows for
     * non-empty text and becomes INVISIBLE, keeping its space, for empty text.
     */
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        presenter.selectAccount(s.toString())
        findViewById<ImageView>(R.id.clearInputNumIv).visibility = if (s.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * Left top-bar action: closes the screen.
     */
    override fun onClick() {
        finish()
    }

    /**
     * Dispatches by comparing v with freshly looked-up views. Clearing sets "", which passes
     * through onTextChanged, so selectAccount receives "".
     */
    override fun onClick(v: View?) {
        if (!clickFilter.isNotDoubleTap()) return
        if (v == findViewById<ImageView>(R.id.clearInputNumIv)) {
            findViewById<NullMenuEditText>(R.id.withdrawNumEdit).setText("")
        } else if (v == findViewById<TextView>(R.id.withdrawAllTv)) {
            presenter.loadData()
        } else if (v == findViewById<TextView>(R.id.withdrawTv)) {
            // The raw field text, possibly empty, goes to verifyCode unchecked.
            presenter.verifyCode(findViewById<NullMenuEditText>(R.id.withdrawNumEdit).text.toString())
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle) {
            context.startActivity(Intent(context, UserWithdrawalActivity::class.java).apply {
                putExtras(bundle)
            })
        }
    }


    /**
     * Tips show only when both message and action are non-empty; a null tips or either field empty
     * hides the row. Each display records one exposure event and binds a click listener to these
     * tips.
     */
    override fun showTips(tips: WithdrawDetailEntity.Tips?) {
        if (tips == null || tips.message.isNullOrEmpty() || tips.action.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.viewTips).visibility = View.GONE
        } else {
            val exposeEvent = ExposeEvent("bike", "APP_\u4f59\u989d\u63d0\u73b0\u9875", "withdrawal_marketing", "withdrawal_marketing", 1)
            HiUbtManager.getInstance().trackEvent(exposeEvent)

            findViewById<LinearLayout>(R.id.viewTips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMessage).text = tips.message
            findViewById<TextView>(R.id.tvAction).text = tips.action
            // Color.parseColor throws IllegalArgumentException on an unparsable actionColor. The
            // catch leaves the action text and arrow in their default color while the tips still
            // show.
            try {
                if (SafeUtils.hasText(tips.actionColor)) {
                    val color = Color.parseColor(tips.actionColor)
                    findViewById<TextView>(R.id.tvAction).setTextColor(color)
                    findViewById<ImageView>(R.id.imgActionArrow).setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            findViewById<LinearLayout>(R.id.viewAction).setOnClickListener(WithdrawTipsClickListener(tips, this))
        }
    }
}
