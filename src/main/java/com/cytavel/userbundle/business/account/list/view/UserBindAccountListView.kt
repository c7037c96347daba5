/*
 * A LinearLayout that shows the user's bound pay accounts in a RecyclerView, with a close icon and
 * an "add more" footer row. setList builds the adapter and footer, and the setters store listeners
 * that are read only when a click happens. Row taps go straight to the select listener. A delete
 * tap calls the delete-account service on an IO thread and handles the result on the main thread.
 * On success it removes the row and reports the deleted account with the new first one.
 */
package com.cytavel.userbundle.business.account.list.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.EmptyHolder
import com.cytavel.networking.http.core.callback.ResponseSubscriber
import com.cytavel.publicbundle.util.StringUtils2
import com.cytavel.userbundle.business.account.list.adapter.UserBindAccountListAdapter
import com.cytavel.userbundle.business.account.model.api.DeleteAccountRequest
import com.cytavel.userbundle.business.account.model.entity.UserPayAccountInfoBean
import com.cytavel.userbundle.business.account.model.service.UserAccountService
import com.cytavel.userbundle.service.PlatformServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.user_bind_account_list.view.*

class UserBindAccountListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), BaseQuickAdapter.OnItemChildClickListener {
    // Set in init and used later to build the layout manager and inflate the footer.
    private lateinit var mContext: Context
    // Assigned only by setList, which replaces it with a new adapter on each call.
    private lateinit var mAdapter: UserBindAccountListAdapter
    // Nullable, so clicks that arrive before a listener is set are ignored by the safe calls.
    private var mAccountSelectListener: OnAccountSelectListener? = null
    private var mCloseClickListener: OnCloseClickListener? = null

    init {
        // Runs during construction, so closeIv and mRv exist before any public setter is called.
        init(context)
    }


    // Inflated without a parent, so each call returns a new, unattached view.
    private fun getMoreView(mContext: Context): View? {
        return LayoutInflater.from(mContext).inflate(R.layout.user_item_bind_account_add_more_view, null)
    }

    private fun init(context: Context) {
        mContext = context
        // Attaching the layout to this view makes the closeIv and mRv accessors resolvable, so
        // this must come before initRvAdapter.
        LayoutInflater.from(context).inflate(R.layout.user_bind_account_list, this)

        initRvAdapter()
        closeIv.setOnClickListener {
            mCloseClickListener?.onCloseClick()
        }



    }

    private fun initRvAdapter() {
        // Change animations are turned off so rebound rows, such as after the delete handler's
        // full refresh, do not cross-fade.
        mRv.layoutManager = LinearLayoutManager(mContext)
        (mRv.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false


    }

    // Called for child views registered by the adapter. The footer is not handled here because
    // setList gives it its own click listener.
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val mAdapter = adapter as UserBindAccountListAdapter
        // position indexes the adapter's data list at the time of the tap; the request below keeps
        // this bean for the async result.
        val bean = mAdapter.data[position]

        when (view.id) {
            R.id.itemViewRl -> {
                mAccountSelectListener?.onItemClick(bean)
            }
            R.id.itemDeleteTv -> {

                //调删除接口
                val paytService = PlatformServiceLocator.createService(
                    UserAccountService::class.java
                )
                // cardGuid identifies the account row, and guid identifies the signed-in user read
                // from the local user database.
                val deleteReq = DeleteAccountRequest()
                deleteReq.cardGuid = StringUtils2.emptyToBlank(bean.guid)
                deleteReq.guid = UserDbHelper.getInstance().userDBAccessor.getUserGuid()

                // The request runs on the IO scheduler and the callback runs on the main thread,
                // which the adapter changes in onApiSuccess require.
                paytService.deleteAccount(deleteReq).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResponseSubscriber<EmptyHolder>() {

                        override fun onApiSuccess(e: EmptyHolder?) {
                            super.onApiSuccess(e)
                            // The list may change while the request is in flight; the row is looked
                            // up again so only the deleted account is removed.
                            val index = mAdapter.data.indexOf(bean)
                            if(index >= 0) {
                                mAdapter.remove(index)
                                // firstBean stays null when the list is now empty. For example,
                                // deleting the only account reports (deleted, null).
                                var firstBean:UserPayAccountInfoBean? = null
                                if(mAdapter.data.size > 0){
                                    firstBean = mAdapter.data[0] as UserPayAccountInfoBean
                                }
                                mAccountSelectListener?.onItemDeleteClick(bean, firstBean)
                                // This rebinds every remaining row after the single-item removal
                                // above.
                                mAdapter.notifyDataSetChanged()
                            }

                        }

                        // On an API failure or an invalid login, nothing is shown and the row
                        // stays in the list.
                        override fun onApiFailed(code: Int, msg: String?) {}

                        override fun notLoginOrTokenInvalid() {}

                    })

            }
            else -> {
            }
        }

    }

    fun setList(data: List<UserPayAccountInfoBean>) {
        // Each call replaces the adapter, and the previous adapter and its footer are dropped.
        mAdapter = UserBindAccountListAdapter(data)
        mAdapter.setOnItemChildClickListener(this)

        // A new adapter starts with no footer, so the footer is added once to each adapter built
        // here.
        getMoreView(mContext)?.let { view ->
            if (mAdapter.footerLayoutCount == 0) {
                mAdapter.addFooterView(view)
            }
            // Footer taps bypass onItemChildClick and go only to onMoreClick.
            view.setOnClickListener {
                mAccountSelectListener?.onMoreClick()
            }
        }

        mRv.adapter = mAdapter
    }

    fun setOnAccountSelectListener(accountSelectListener: OnAccountSelectListener) {
        mAccountSelectListener = accountSelectListener
    }

    fun setOnCloseClickListener(closeClickListener: OnCloseClickListener) {
        mCloseClickListener = closeClickListener
    }

    interface OnAccountSelectListener {
        fun onItemClick(data: UserPayAccountInfoBean)
        /**
         * firstData is the account that is first after the removal, or null if none remain.
         */
        fun onItemDeleteClick(deleteData: UserPayAccountInfoBean, firstData:UserPayAccountInfoBean?)
        fun onMoreClick()
    }

    interface OnCloseClickListener {
        fun onCloseClick()
    }
}
