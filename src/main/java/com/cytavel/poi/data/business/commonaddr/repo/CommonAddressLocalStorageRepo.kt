/*
 * Reads and writes one user's home address, company address and list of common addresses as JSON
 * strings in shared preferences. Every key is built from the current user id, so data follows the
 * logged-in account. The list methods (add, replace, remove) each read the whole stored list,
 * change a copy, and write the whole list back. None of them lock, so two overlapping edits can
 * lose one change.
 */
package com.cytavel.poi.data.business.commonaddr.repo

import android.content.Context
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import org.codehaus.jackson.type.TypeReference

/**
 * Per-user common addresses kept in the Flutter plugin's shared preferences file,
 * so the Flutter side reads and writes the same entries.
 */
class CommonAddressLocalStorageRepo(context: Context) {

    /**
     * The Flutter shared_preferences plugin stores its keys with a "flutter." prefix, which is why
     * every key below starts with it.
     */
    private val prefs = SharedPrefsHelper.getInstance(context, "FlutterSharedPreferences")

    /**
     * With no current user this returns an empty string, so keys become e.g.
     * "flutter.ph-address-home" and are shared by every logged-out session.
     */
    private fun getUserId(): String {
        return UserDbHelper.getInstance().getCurrentUser()?.getUserId().orEmpty()
    }

    fun getHomeAddress(): HLPHPOICommonAddress? {
        val json = prefs.getStringOrNull("flutter.${getUserId()}ph-address-home")
            ?: return null
        return JsonUtils2.fromJson(json, HLPHPOICommonAddress::class.java)
    }

    fun setHomeAddress(address: HLPHPOICommonAddress?) {
        val key = "flutter.${getUserId()}ph-address-home"
        if (address == null) {
            prefs.putString2(key, null)
        } else {
            prefs.putString2(key, JsonUtils2.toJson(address))
        }
    }

    // An entry matches by POI id when it has one, or by its short and long address.
    fun replaceCommonAddress(oldAddress: HLPHPOICommonAddress, newAddress: HLPHPOICommonAddress) {
        val list = getCommonAddresses()?.toMutableList() ?: mutableListOf()
        // && binds tighter than ||, so either condition alone is a match. An entry with a blank
        // poiId can still match by address.
        val index = list.indexOfFirst {
            (SafeUtils.hasText(it.poiId)  && it.poiId  == oldAddress.poiId
                    || it.shortAddr == oldAddress.shortAddr && it.longAddr == oldAddress.longAddr)
        }
        // With no match the list is written back unchanged, which also creates the key with an
        // empty list when nothing was stored.
        if (index >= 0)
            list[index] = newAddress
        setCommonAddresses(list)
    }
    fun setCommonAddresses(list: List<HLPHPOICommonAddress>?) {
        val key = "flutter.${getUserId()}ph-address-common"
        if (list == null) {
            prefs.putString2(key, null)
        } else {
            prefs.putString2(key, JsonUtils2.toJson(list))
        }
    }

    fun getCompanyAddress(): HLPHPOICommonAddress? {
        val json = prefs.getStringOrNull("flutter.${getUserId()}ph-address-company")
            ?: return null
        return JsonUtils2.fromJson(json, HLPHPOICommonAddress::class.java)
    }

    fun setCompanyAddress(address: HLPHPOICommonAddress?) {
        val key = "flutter.${getUserId()}ph-address-company"
        if (address == null) {
            prefs.putString2(key, null)
        } else {
            prefs.putString2(key, JsonUtils2.toJson(address))
        }
    }

    fun getCommonAddresses(): List<HLPHPOICommonAddress>? {
        val json = prefs.getStringOrNull("flutter.${getUserId()}ph-address-common")
            ?: return null
        // A TypeReference subclass is needed because a plain class token cannot carry List's
        // element type.
        return JsonUtils2.fromJsonType(json, CommonAddressTypeToken())
    }

    fun addCommonAddress(address: HLPHPOICommonAddress) {
        val list = getCommonAddresses()?.toMutableList() ?: mutableListOf()
        // The newest entry goes first, and duplicates are not checked, so adding the same address
        // twice stores it twice.
        list.add(0, address)
        setCommonAddresses(list)
    }

    fun removeCommonAddress(address: HLPHPOICommonAddress) {
        val list = getCommonAddresses()?.toMutableList() ?: mutableListOf()
        // Unlike replace, this matches only by short and long address, never by poiId, and removes
        // just the first match.
        val index = list.indexOfFirst {
            (it.shortAddr == address.shortAddr && it.longAddr == address.longAddr)
        }
        // Storage is rewritten only when an entry was actually removed.
        if (index >= 0) {
            list.removeAt(index)
            setCommonAddresses(list)
        }
    }

    class CommonAddressTypeToken internal constructor() : TypeReference<List<HLPHPOICommonAddress>>()

    companion object {

    }
}
