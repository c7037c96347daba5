/*
 * Shows the reasons an account-deletion check failed as a vertical list, one row per
 * DeleteAccountCheckData. A caller passes a Bundle through start, and init copies the list stored
 * in it under "interceptList" into checkDataList. The activity closes itself when that list is
 * missing or empty. The inner Adapter and InnerViewHolder read checkDataList on every bind, and
 * rows with a redirect URL open it when tapped.
 */
package com.cytavel.userbundle.business.deleteaccount.failure

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.rentcar.R
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData

/**
 *description:删除账户校验失败原因列表
 */
class DeleteAccountFailureActivity : BaseBackActivity() {

    /**
     * Set once in init from the launching bundle. The adapter's item count and row contents come
     * straight from it, and null gives zero rows.
     */
    private var checkDataList: List<DeleteAccountCheckData>? = null

    companion object {
        @JvmStatic
        fun start(context: Context, bundle: Bundle?) {
            // A null bundle launches nothing, so the screen only opens when there is data to store
            // under the "bundle" key that init reads back.
            bundle?.let {
                val intent = Intent(context, DeleteAccountFailureActivity::class.java)
                        .apply { putExtra("bundle", bundle) }
                context.startActivity(intent)
            }
        }
    }

    override fun getContentView(): Int {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_delete_account_failure
    }

    override fun init() {
        super.init()
        // The as? cast yields null when "interceptList" is absent or not an ArrayList, which
        // leaves checkDataList null.
        intent?.getBundleExtra("bundle")?.let {
            setCheckDataList(it.getSerializable("interceptList") as? ArrayList<DeleteAccountCheckData>)
        }
        // A null or empty list finishes the activity instead of showing an empty screen. For
        // example, a two-entry list goes on to build two rows.
        checkDataList?.takeIf { it.isNotEmpty() }?.let {
            setupReasonList()
        } ?: run { finish() }
    }

    private fun setupReasonList() {
        findViewById<RecyclerView>(R.id.user_str_delete_failure_reasons).adapter = Adapter()
        findViewById<RecyclerView>(R.id.user_str_delete_failure_reasons).layoutManager = LinearLayoutManager(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        checkDataList = null
    }

    inner class Adapter:RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createInnerViewHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindInnerViewHolder(holder as InnerViewHolder, position)
        }

        override fun getItemCount(): Int {
            return checkDataList?.size ?: 0
        }

        /**
         * Each row reads checkDataList by position. An entry with an empty msg hides the whole row
         * but still counts in getItemCount.
         */
        fun bindInnerViewHolder(holder: InnerViewHolder, index: Int) {
            val errMsg = checkDataList?.get(index)?.msg
            val redirectUrl = checkDataList?.get(index)?.redirectUrl
            if (errMsg.isNullOrEmpty()) {
                holder.getTitleView().visibility = View.GONE
                holder.itemView.visibility = View.GONE
            }else {
                holder.getTitleView().visibility = View.VISIBLE
                holder.getTitleView().text = errMsg
                val separator = holder.getSeparatorView()
                // The separator is hidden only above the first row, so a three-item list shows
                // separators above rows 1 and 2.
                if (index == 0) separator.visibility = View.GONE else separator.visibility= View.VISIBLE
                // Only code 3008 gets a description, read from the "user_delete_account_info"
                // string in the "sp_user_delete_account_info" preferences. It is shown only when
                // that string is non-empty.
                if (checkDataList?.get(index)?.code == 3008) {
                    val developers = SharedPrefsHelper.getInstance(this@DeleteAccountFailureActivity,"sp_user_delete_account_info")
                        .getStringOrNull("user_delete_account_info")
                    if (!TextUtils.isEmpty(developers)) {
                        holder.getDescView().text = developers
                        holder.getDescView().visibility = View.VISIBLE
                    }
                }else {
                    holder.getDescView().visibility = View.GONE
                }
                // An empty redirectUrl hides the handle label. A non-empty one shows the label and
                // makes the whole row open the URL.
                if (redirectUrl.isNullOrEmpty()) {
                    holder.getHandleView().visibility = View.GONE
                }else {
                    holder.getHandleView().visibility = View.VISIBLE
                    holder.itemView.setOnClickListener(RedirectClickListener(this@DeleteAccountFailureActivity,redirectUrl))
                }
            }
        }

        fun createInnerViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            val root = LayoutInflater.from(parent.context).inflate(com.cytavel.hellobikeatlas.R.layout.user_delete_account_failure_reason_item,parent,false)
            return InnerViewHolder(root)
        }

        /**
         * Taps arrive through onNoDoubleClick. Navigation is skipped once the activity is
         * finishing, so a tap during teardown opens nothing.
         */
        inner class RedirectClickListener(val activity:DeleteAccountFailureActivity,val url:String):NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                if (!activity.isFinishing) {
                    IntentNavigator.from(activity).setUrl(url).navigate()
                }
            }
        }
    }

    inner class InnerViewHolder(view: View): RecyclerView.ViewHolder(view) {
        private val rootView = view
        private val titleView:TextView
        private val descView:TextView
        private val handleView:TextView
        private val separatorView:View

        init {
            // A non-recyclable holder is not handed to another position, so visibility and
            // listeners set in one bind stay with that row.
            setIsRecyclable(false)
            titleView = rootView.findViewById(R.id.user_delete_failure_reason_title)
            descView = rootView.findViewById(R.id.user_delete_failure_reason_desc)
            handleView = rootView.findViewById(R.id.user_delete_failure_reason_handle)
            separatorView = rootView.findViewById(R.id.user_delete_failure_reason_separate)
        }

        fun getTitleView(): TextView {
            return this.titleView
        }

        fun getDescView(): TextView {
            return this.descView
        }

        fun getHandleView(): TextView {
            return this.handleView
        }

        fun getSeparatorView(): View {
            return this.separatorView
        }
    }

    fun getCheckDataList(): List<DeleteAccountCheckData>? {
        return this.checkDataList
    }

    fun setCheckDataList(checkDataList: List<DeleteAccountCheckData>?) {
        this.checkDataList = checkDataList
    }
}
