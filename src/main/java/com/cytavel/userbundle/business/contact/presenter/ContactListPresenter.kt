package com.cytavel.userbundle.business.contact.presenter

import android.Manifest
import android.content.Context
import android.provider.ContactsContract.CommonDataKinds.Phone
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.business.contact.model.api.ContactInviteApi
import com.cytavel.userbundle.business.contact.model.api.UnRegistryPersonAction
import com.cytavel.userbundle.business.contact.model.entity.ContactInfo
import com.cytavel.userbundle.net.UserNetClient
import com.yanzhenjie.permission.AndPermission
import kotlinx.coroutines.launch

/**
 * The phone's contacts (read once, with the contacts permission; refused, the page closes), filed by
 * letter, go to the server (user.invite.getUnregistryPerson) loadPageSize at a time; the server marks
 * each (its own user's number it leaves out). A load sends pages until emptyPageSize rows came back, at
 * most maxRepeatNum of them.
 */
class ContactListPresenter(
    context: Context,
    private val view: ContactPresenter.ContactListView,
    private val loadPageSize: Int,
    private val maxRepeatNum: Int,
    private val emptyPageSize: Int
) : AbstractMustLoginPresenter(context, view), ContactPresenter {

    private var contacts: List<ContactInfo>? = null
    private var sent = 0

    override fun loadContacts() {
        when {
            contacts != null -> loadPages()
            AndPermission.hasPermissions(context, Manifest.permission.READ_CONTACTS) -> readContacts()
            else -> AndPermission.with(context).runtime().permission(Manifest.permission.READ_CONTACTS)
                .onGranted { readContacts() }
                .onDenied { view.closePage() }
                .start()
        }
    }

    /**
     * The phone's numbers in the phone book's order, each under its phone book letter (the provider's
     * address book index: a title and a row count a letter, in the rows' order).
     */
    private fun readContacts() {
        val read = LinkedHashMap<String, ContactInfo>()
        val uri = Phone.CONTENT_URI.buildUpon().appendQueryParameter(ADDRESS_BOOK_INDEX, "true").build()
        context.contentResolver.query(uri, null, null, null, Phone.SORT_KEY_PRIMARY)?.use { cursor ->
            val titles = cursor.extras?.getStringArray(ADDRESS_BOOK_INDEX + "_TITLES")
            val counts = cursor.extras?.getIntArray(ADDRESS_BOOK_INDEX + "_COUNTS")
            var letter = 0
            var rowsLeft = counts?.firstOrNull() ?: 0
            while (cursor.moveToNext()) {
                while (titles != null && counts != null && rowsLeft == 0 && letter + 1 < counts.size) {
                    rowsLeft = counts[++letter]
                }
                rowsLeft--
                val number = cursor.getString(cursor.getColumnIndexOrThrow(Phone.NUMBER))
                    ?.filter { it.isDigit() }?.removePrefix("0086")?.let { if (it.length == 13) it.removePrefix("86") else it }
                if (number.isNullOrEmpty() || read.containsKey(number)) continue
                read[number] = ContactInfo(cursor.getString(cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME)), number).apply {
                    if (titles != null && letter < titles.size) firstLetterOfName = titles[letter]
                }
            }
        }
        val all = read.values.toList()
        contacts = all
        if (all.isEmpty()) {
            view.hideLoading()
            view.showEmptyView()
        } else {
            loadPages()
        }
    }

    private fun loadPages() {
        val all = contacts ?: return
        coroutine.launch {
            val rows = ArrayList<ContactInfo>()
            var queries = 0
            while (sent < all.size && queries < maxRepeatNum && rows.size < emptyPageSize) {
                val page = all.subList(sent, minOf(sent + loadPageSize, all.size))
                val response = UserNetClient.create(ContactInviteApi::class.java)
                    .getUnRegistryPersons(UnRegistryPersonAction(page))
                    .awaitHiResponse(this@ContactListPresenter, skipFailureCallback = true)
                if (isDestroy) return@launch
                if (!response.isSuccess) {
                    if (rows.isNotEmpty()) view.showContacts(rows)
                    view.onLoadFailed()
                    return@launch
                }
                val flags = response.data.orEmpty().associate { it.mobilePhone to it.flag }
                page.filter { flags.containsKey(it.mobilePhone) }.forEach {
                    it.flag = flags.getValue(it.mobilePhone)
                    rows.add(it)
                }
                sent += page.size
                queries++
            }
            view.showContacts(rows)
            if (sent >= all.size) view.onNoMoreContacts()
        }
    }

    private companion object {
        /** ContactsContract.ContactCounts.EXTRA_ADDRESS_BOOK_INDEX (its interface is not visible to Kotlin). */
        const val ADDRESS_BOOK_INDEX = "android.provider.extra.ADDRESS_BOOK_INDEX"
    }
}
