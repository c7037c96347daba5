/*
 * Keeps a short history of user ids in shared preferences, filed under a key built from the
 * content of the current UserDbHelper cache record. getCache reads that list back, and putCache
 * appends to it while holding at most three entries. Both methods build the key the same way, so a
 * change to the prefix or encoding in one must be made in the other.
 */
package com.cytavel.advertbundle.ads.homepage.giftcard.model.manager

import android.util.Base64
import com.cytavel.ads.utils.JsonUtils
import com.cytavel.advertbundle.AdvertManager
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.publicbundle.sp.SharedPrefsHelper

object HomeNewGiftManager {
    private val spHandle =
        SharedPrefsHelper.getInstance(AdvertManager.application, "sp_guide_home_new_award")

    /**
     * Returns null when there is no cache record or no entry stored under its key.
     */
    fun getCache(): List<String>? {
        val record = UserDbHelper.getInstance().getCacheRecord()?.content
        record?.let {
            var talkId = "guide_home_new_award_info" + Base64.encodeToString(it.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            if (spHandle.contains(talkId)) {
                return JsonUtils.getObjectListFromStr(spHandle.getStringOrNull(talkId), String::class.java)
            }
        }
        return null
    }

    /**
     * Does nothing when userId is null or no cache record exists.
     */
    fun putCache(userId: String?): Unit? = userId?.let {
        UserDbHelper.getInstance().getCacheRecord()?.content?.let {
            var talkId = "guide_home_new_award_info" + Base64.encodeToString(it.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            var records = (JsonUtils.getObjectListFromStr(spHandle.getStringOrNull(talkId), String::class.java) ?: arrayListOf()) as ArrayList<String>
            // A list of three or more loses its oldest entry first, so [a,b,c] plus d is stored as
            // [b,c,d].
            if (records.size >= 3 && records.size > 0) {
                records.removeAt(0)
            }
            records.add(userId)
            spHandle.putString(talkId, JsonUtils.toJson(records))
        }
        Unit
    }
}
