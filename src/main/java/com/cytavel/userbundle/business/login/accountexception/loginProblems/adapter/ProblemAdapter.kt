/*
 * Lists login problems and turns a tap on one into navigation by its route url. Each bind writes
 * the title and description, picks an icon for the two known routes and installs a click listener
 * that captures that item's url. handleItemClick then opens account cancellation or identity
 * verification and logs two analytics click events for the chosen route. Rows with any other url
 * show their text but do nothing on tap.
 */
package com.cytavel.userbundle.business.login.accountexception.loginProblems.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.cytavel.bundlelibrary.business.adapter.BaseListAdapter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.userbundle.business.account.cancel.AccountCancelActivity
import com.cytavel.userbundle.business.login.accountexception.identityverification.UserIdentityVerificationActivity
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo

class ProblemAdapter(
    context: Context,
    dataSource: List<ProblemInfo>
) : BaseListAdapter<ProblemInfo, ProblemAdapter.ProblemViewHolder>(dataSource) {

    /**
     * Nullable copy of the constructor context; each branch of handleItemClick returns before
     * starting a screen or logging anything when it is null.
     */
    private var context: Context? = context

    /**
     * Uses an exact string match: '/delete_account' and '/find_account' are the only routes
     * handled, and any other url falls through with no effect.
     */
    private fun handleItemClick(url: String, view: View) {
        if (url == "/delete_account") {
            val ctx = context ?: return
            AccountCancelActivity.start(ctx)
            UbtUtil.addClickBtn("user_loginchange", "usr_Accountcancel", "usr")
            HiUbtManager.getInstance().trackEvent(
                ClickButtonEvent(
                    "usr", "user_login", "usr_log_off_accounts"
                )
            )

        } else if (url == "/find_account") {
            val ctx = context ?: return
            val data = Bundle()
            // verification type 2 opens the account retrieval flow
            data.putInt(
                "key_identity_verification_type",
                2
            )
            UserIdentityVerificationActivity.start(ctx, data)
            UbtUtil.addClickBtn("user_loginchange", "usr_accountrefund", "usr")
            HiUbtManager.getInstance().trackEvent(
                ClickButtonEvent(
                    "usr",
                    "user_login", "usr_retrieve_account"
                )
            )
        }
    }

    override fun onCreateHolder(position: Int, parent: ViewGroup?): ProblemViewHolder {
        // Inflates with attachToRoot false, so the inflater does not attach the row to parent.
        val itemView = LayoutInflater.from(parent?.context)
            .inflate(R.layout.user_view_login_problem_item, parent, false)
        val viewHolder = ProblemViewHolder(itemView)
        ButterKnife.bind(viewHolder, itemView)
        return viewHolder
    }

    override fun onViewHolderUpdate(holder: ProblemViewHolder?, position: Int) {
        val problemInfo = getItem(position)
        val url = problemInfo.url
        holder?.problemView?.text = problemInfo.problem
        holder?.descView?.text = problemInfo.desc
        if (url == "/delete_account") {
            holder?.iconView?.setImageResource(R.drawable.user_icon_delete_account)
        } else if (url == "/find_account") {
            holder?.iconView?.setImageResource(R.drawable.user_icon_find_account)
        }
        // The listener is replaced on every bind, so a recycled row dispatches the url of the item
        // it currently shows.
        holder?.itemLayout?.setOnClickListener {
            handleItemClick(url, it)
        }
    }

    /**
     * Resolves all four child views once in the constructor, so binds only set values on them.
     */
    class ProblemViewHolder(itemView: View) : BaseListAdapter.BaseViewHolder(itemView) {
        val problemView: TextView = itemView.findViewById(R.id.tv_login_problem)
        val descView: TextView = itemView.findViewById(R.id.tv_problem_desc)
        val itemLayout: RelativeLayout = itemView.findViewById(R.id.rl_problem_item)
        val iconView: ImageView = itemView.findViewById(R.id.iv_problem_icon)
    }
}
