/*
 * Shows the user's emergency contacts, opens an editor screen to add or change one, and deletes
 * rows by uploading the shortened list. onCreate registers the ViewModel observers first and then
 * builds the list and starts the first fetch, so the first result always reaches the adapter. The
 * contacts LiveData drives both the adapter data and whether the add footer is shown. A successful
 * upload, or an OK result from the editor, triggers a fresh fetch, and that redraws the screen. An
 * OK result from the editor is also passed on to this activity's caller.
 */
package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.extensions.view.click.ViewUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.adapter.EmergencyContactAdapter
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.SecurityTextUtil
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import kotlinx.android.synthetic.main.activity_sc_emergency_contact.*
import org.json.JSONArray

/**
 * Desc：紧急联系人列表页
 */
class EmergencyContactActivity : BaseBackActivity() {

    /**
     * Created on first use and scoped to this activity through ViewModelProviders, so every
     * observer and call below shares one instance.
     */
    private val emergencyVm by lazy { ViewModelProviders.of(this).get(EmergencyContactVm::class.java) }

    /**
     * Starts with no data; the contacts observer fills it, and a row callback hands its contact to
     * openEditor.
     */
    private val adapter by lazy { EmergencyContactAdapter(R.layout.item_sc_emergency_contact, null) { openEditor(it) } }

    /**
     * Inflated once and reused, so that setFooterView and removeFooterView always act on the same
     * view.
     */
    private val footerView by lazy { View.inflate(this, R.layout.footer_sc_emergency_contact, null) }

    private fun openEditor(contact: EmergencyContact?) {
        // Request code 1 is the one onActivityResult refetches for; a null contact comes from the
        // footer, and the current list, or an empty one before any fetch, goes along with it.
        AddEmergencyContactActivity.launch(this, 1, contact, emergencyVm.contacts.value
                ?: ArrayList())
    }

    private fun updateFooter(showFooter: Boolean) {
        if (showFooter) {
            adapter.setFooterView(footerView)
        } else {
            adapter.removeFooterView(footerView)
        }
    }

    /**
     * Uploads the contacts without the given row; the LiveData's list is left as it is.
     */
    private fun deleteContact(position: Int) {
        // With no fetched list or an empty one, nothing is uploaded.
        val contactList = emergencyVm.contacts.value ?: return
        if (contactList.isEmpty()) return
        showLoading()
        // Copied so that removeAt does not change the LiveData's own list.
        val remaining = ArrayList(contactList)
        remaining.removeAt(position)
        // Example: with three contacts, deleting position 1 uploads the other two as a processed
        // JSON array; deleting the only contact uploads null.
        val param = if (remaining.isNotEmpty()) SecurityTextUtil.process(JSONArray(JsonUtils2.toJson(remaining)).toString()) else null
        emergencyVm.updateEmergencyContacts(param)
        hideLoading()
    }

    private fun observeViewModel() {
        emergencyVm.contacts.observe(this, Observer {
            adapter.setNewData(it)
            // The footer caps the list through the UI: 4 contacts keep the add footer, 5 remove
            // it.
            updateFooter(it.size < 5)
        })
        emergencyVm.state.observe(this, Observer {
            ApiState.handleState(this@EmergencyContactActivity, it, null)
        })
        // After a successful upload the list is fetched again, which redraws it and the footer.
        emergencyVm.updateSuccess.observe(this, Observer {
            if (it) emergencyVm.fetchEmergencyContacts()
        })
    }

    private fun initView() {
        rvContact.layoutManager = LinearLayoutManager(this)
        rvContact.adapter = adapter
        adapter.setHeaderView(View.inflate(this, R.layout.header_sc_emergency_contact, null))
        footerView.setOnClickListener {
            openEditor(null)
        }
        // Taps are throttled to one per 1000 ms; only when a single contact is left does a
        // confirmation dialog come before the delete.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            ViewUtils.throttle(1000) {
                if (adapter.data.size == 1) {
                    val dialogBuilder = HMUIDialogHelper.Builder06(this@EmergencyContactActivity)
                    ContextCompat.getDrawable(application, com.cytavel.rentcar.R.drawable.sc_icon_warn)?.apply {
                        dialogBuilder.setImage(this)
                    }
                    dialogBuilder.setTitle("删除紧急联系人后，如遇危险，将无法及时联系到您的朋友或亲人")
                            .addButton(IDialogContentProvider.DialogConfig().apply {
                                title = "取消"
                                buttonType = 1
                            })
                            .addButton(IDialogContentProvider.DialogConfig().apply {
                                title = "确认删除"
                                clickListener = View.OnClickListener {
                                    deleteContact(position)
                                }
                            })
                            .create().show()
                } else deleteContact(position)
            }
        }
        // Runs after observeViewModel, so the response is observed.
        emergencyVm.fetchEmergencyContacts()
    }

    override fun getContentView() = R.layout.activity_sc_emergency_contact

    override fun isTintStatusBar() = true

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result marks this screen's result OK, whatever the request code, but only code 1
        // reloads the list.
        if (resultCode != Activity.RESULT_OK) return
        setResult(Activity.RESULT_OK)
        if (requestCode == 1) {
            emergencyVm.fetchEmergencyContacts()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeViewModel()
        initView()
    }

    /**
     * launchForResult lets a caller learn through RESULT_OK that contacts were changed; launch
     * gives no result.
     */
    companion object Launcher {
        fun launchForResult(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, EmergencyContactActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }

        fun launch(context: Context) {
            val intent = Intent(context, EmergencyContactActivity::class.java)
            context.startActivity(intent)
        }
    }
}
