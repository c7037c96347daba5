/*
 * Stores the current account detail and a short list of logged-in accounts, newest first, as JSON
 * strings under two keys of one shared-preferences file. The readers turn any failure into a new
 * empty UserAccountInfo or into null, and the writers swallow exceptions. addLoginInfo and
 * removeLoginInfo each read the whole list through getAccountInfo, edit it in memory and write it
 * back whole through saveAccountInfo, so the stored list changes only when saveAccountInfo runs.
 */
package com.cytavel.userbundle.business.account.switchaccount.store

import android.content.Context
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.userbundle.business.account.switchaccount.model.UserAccountInfo
import com.cytavel.userbundle.business.account.switchaccount.model.UserDetailInfo
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import com.cytavel.userbundle.business.menu.model.entity.MineInfo

object AccountSwitchCache {

    /**
     * Any exception while reading or parsing yields a new UserAccountInfo instead of propagating.
     */
    fun getAccountInfo(context: Context): UserAccountInfo {
        return try {
            JsonUtils2.fromJson(
                SharedPrefsHelper.getInstance(
                    context,
                    "sp_user_login_success_userinfo_list"
                ).getStringOrNull(
                    "user_login_success_userinfo_list"
                ), UserAccountInfo::class.java
            )
        } catch (e: Exception) {
            UserAccountInfo()
        }

    }

    /**
     * Reads the entry written by saveCurrentUserDetail and returns null when reading or parsing
     * throws.
     */
    fun getCurrentUserDetail(context: Context): UserDetailInfo? {
        return try {
            JsonUtils2.fromJson(
                SharedPrefsHelper.getInstance(
                    context,
                    "sp_user_login_success_userinfo_list"
                ).getStringOrNull(
                    "user_login_success_account_info_current"
                ), UserDetailInfo::class.java
            )
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Both arguments are serialized as given, even when null, and any exception is dropped without
     * signalling the caller.
     */
    fun saveCurrentUserDetail(context: Context, loginInfo: LoginInfo?, mineInfo: MineInfo?) {
        try {
            val detailString = JsonUtils2.toJson(UserDetailInfo(loginInfo, mineInfo))
            // The old value is removed before the new one is written, in the same preferences file
            // that holds the account list.
            SharedPrefsHelper.getInstance(
                context,
                "sp_user_login_success_userinfo_list"
            ).removeKey("user_login_success_account_info_current")
            SharedPrefsHelper.getInstance(
                context,
                "sp_user_login_success_userinfo_list"
            ).putString2(
                "user_login_success_account_info_current",
                detailString
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Returns true only when serializing and the putString2 call both finish without throwing, and
     * the whole list replaces what was stored.
     */
    fun saveAccountInfo(context: Context, userAccountInfo: UserAccountInfo): Boolean {
        try {
            val loginInfoJsonStr = JsonUtils2.toJson(userAccountInfo)
            SharedPrefsHelper.getInstance(
                context,
                "sp_user_login_success_userinfo_list"
            ).putString2("user_login_success_userinfo_list", loginInfoJsonStr)
            return true
        } catch (e: Exception) {
        }

        return false
    }

    /** Drops the saved entries of this login's account (same guid); false when there is none or the write fails. */
    fun removeLoginInfo(context: Context, loginInfo: LoginInfo?): Boolean {
        val guid = loginInfo?.guid ?: return false
        val accountInfo = getAccountInfo(context)
        // removeAll drops every entry with the same guid and reports whether any were removed; a
        // null list counts as nothing removed.
        val removed = accountInfo.loginInfoList?.removeAll { it.loginInfo?.guid == guid } ?: false
        // Because of the short-circuit, nothing is written back when no entry matched.
        return removed && saveAccountInfo(context, accountInfo)
    }

    /**
     * Returns true whenever no exception escapes; the result of saveAccountInfo does not change
     * it.
     */
    fun addLoginInfo(context: Context, loginInfo: LoginInfo?, mineInfo: MineInfo?): Boolean {
        try {

            getAccountInfo(context).also { currentInfo ->
                if (currentInfo.loginInfoList == null) {
                    currentInfo.loginInfoList = arrayListOf()
                }
                currentInfo.loginInfoList?.run {
                    val iterator = this.iterator()
                    while (iterator.hasNext()) {
                        val detail = iterator.next()
                        // an entry without login info or guid is skipped
                        if (detail.loginInfo?.guid == null) {
                            continue
                        }
                        // The entry's guid is non-null at this point, so this fires only for a
                        // null loginInfo or a null guid. return@run then leaves the block before
                        // trimming and inserting, but the unchanged list is still saved below.
                        if (detail.loginInfo?.guid == null || loginInfo == null || loginInfo.guid == null) {
                            return@run
                        }
                        // Only the first entry with the same guid is removed, so the account is
                        // never listed twice.
                        if (detail.loginInfo?.guid == loginInfo.guid) {
                            iterator.remove()
                            break
                        }
                    }
                    // Example: with three entries and no match, 3 > 2, so the last entry is
                    // dropped and the insert brings the list back to three. With a match, the
                    // removal leaves two and nothing is dropped.
                    if (this.size > 2) {
                        this.removeAt(this.size - 1)
                    }
                    // Index 0 holds the newest login, which is why trimming takes from the end.
                    add(0, UserDetailInfo(loginInfo, mineInfo))
                }

                saveAccountInfo(context, currentInfo)
            }

            return true
        } catch (e: Exception) {
        }

        return false
    }


}
