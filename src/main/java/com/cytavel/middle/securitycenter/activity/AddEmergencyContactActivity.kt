package com.cytavel.middle.securitycenter.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.middle.securitycenter.entity.EmergencyContact
import com.cytavel.middle.securitycenter.net.state.ApiState
import com.cytavel.middle.securitycenter.util.SecurityTextUtil
import com.cytavel.middle.securitycenter.vm.EmergencyContactVm
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.rentcar.R
import org.json.JSONArray

/**
 * 添加或修改一位紧急联系人：保存时把整份联系人列表（修改的一位替换原来的，新的一位加在最后）
 * 交给服务端，成功后以 RESULT_OK 返回。
 */
class AddEmergencyContactActivity : BaseBackActivity() {

    private val emergencyVm by lazy { ViewModelProviders.of(this).get(EmergencyContactVm::class.java) }

    override fun getContentView() = R.layout.activity_sc_add_emergency_contact

    override fun isTintStatusBar() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contact = intent.getParcelableExtra<EmergencyContact>(EXTRA_CONTACT)
        val contacts = intent.getParcelableArrayListExtra<EmergencyContact>(EXTRA_CONTACTS) ?: arrayListOf()
        val nameView = findViewById<EditText>(R.id.et_contact_name)
        val phoneView = findViewById<EditText>(R.id.et_contact_phone)
        contact?.let {
            nameView.setText(it.name)
            phoneView.setText(it.phone)
        }
        emergencyVm.state.observe(this, Observer { ApiState.handleState(this, it, null) })
        emergencyVm.updateSuccess.observe(this, Observer {
            if (it) {
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_save_contact).setOnClickListener {
            val name = nameView.text.toString().trim()
            val phone = phoneView.text.toString().trim()
            if (name.isEmpty() || !PHONE.matches(phone)) {
                toast(R.string.sc_emergency_contact_invalid)
                return@setOnClickListener
            }
            val edited = EmergencyContact(name, phone)
            val index = contacts.indexOf(contact)
            if (contact != null && index >= 0) contacts[index] = edited else contacts.add(edited)
            emergencyVm.updateEmergencyContacts(SecurityTextUtil.process(JSONArray(JsonUtils2.toJson(contacts)).toString()))
        }
    }

    companion object {
        private const val EXTRA_CONTACT = "contact"
        private const val EXTRA_CONTACTS = "contacts"
        private val PHONE = Regex("1\\d{10}")

        fun launch(activity: Activity, requestCode: Int, contact: EmergencyContact?, contacts: ArrayList<EmergencyContact>) {
            val intent = Intent(activity, AddEmergencyContactActivity::class.java)
            intent.putExtra(EXTRA_CONTACT, contact)
            intent.putParcelableArrayListExtra(EXTRA_CONTACTS, contacts)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
