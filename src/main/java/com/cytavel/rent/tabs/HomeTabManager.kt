/*
 * Singleton that holds the home tab state as one LiveData Triple: the tab config, an auth state
 * and the red point state. The first access runs init, which registers for login callbacks and
 * copies each RedPointManager state into the third slot. refreshTabState works out the auth state
 * from the login token and per-account preferences and stores it in the second slot, and
 * getTabStatus maps that slot to a tab status. The tab config is kept as JSON under
 * "homePageTabConfig".
 */
package com.cytavel.rent.tabs

import android.content.SharedPreferences
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.platform.service.account.AccountService
import com.cytavel.publicbundle.sp.SharedPrefsHelper
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.rent.utils.PrivacyUtils
import com.cytavel.router.ServiceRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object HomeTabManager : SharedPreferences.OnSharedPreferenceChangeListener,
    AccountService.LoginObserver {

    private val coroutineScope by lazy {
        MainScope()
    }

    /**
     * Starts as an empty tab list, auth state -1 and red point false; updates copy the current
     * Triple and replace one slot.
     */
    private val stateLiveData by lazy {
        // Triple<TabInfoEntity, 认证状态, RedPointManager 的状态>
        MutableLiveData<Triple<TabInfoEntity, Int?, Boolean>>(
            Triple(
                TabInfoEntity(
                    tabInfoList = mutableListOf()
                ), -1, false
            )
        )
    }

    private val accountService by lazy {
        ServiceRouter.getService(AccountService::class.java)
    }

    private val application by lazy {
        try {
            Utils.getApp()
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Emits only when the new Triple differs from the last one, so a copy that keeps the same slot
     * value does not notify again.
     */
    private val distinctState by lazy {
        Transformations.distinctUntilChanged(stateLiveData)
    }

    /**
     * Second slot 0 gives 1, 1 gives 2, and -1 or null gives 0.
     */
    fun getTabStatus(): Int =
        when (stateLiveData.value?.run { second }) {
            0 -> 1
            1 -> 2
            else -> 0
        }

    fun reset() {
        return
    }

    /**
     * The callback writes stateLiveData.value, which LiveData allows only on the main thread;
     * MainScope runs this block there.
     */
    init {
        coroutineScope.launch {
            accountService?.registerObserver(this@HomeTabManager)
            RedPointManager.observeForever { state ->
                stateLiveData.value?.let {
                    stateLiveData.value = it.copy(third = state)
                }
            }
        }
    }

    private fun emptySuspendAction() {
        coroutineScope.launch {
        }
    }

    override fun onSharedPreferenceChanged(pref: SharedPreferences?, key: String?) {
    }


    /**
     * JSON is built on Default; if it is null or the application is unavailable, nothing is
     * stored.
     */
    private suspend fun saveTabConfig(entity: TabInfoEntity) {
        withContext(Dispatchers.Default) {
            JsonUtils2.toJson(entity)
        }?.let {
            application?.let { app ->
                PrivacyUtils.getInstance(app).putString("homePageTabConfig", it)
            }
        }
    }

    /**
     * Null when the application is unavailable; otherwise it reads the int for this account id, 0
     * if absent.
     */
    private suspend fun loadDriverAuthStatus(): Int? {
        return application?.let { app ->
            val sp = SharedPrefsHelper.getInstance(app, "CytaVelHitch")
            val accountId = withContext(Dispatchers.IO) {
                UserDbHelper.getInstance().getUserInfo().getAccountId()
            }
            sp.getInt("sp_driver_auth_status_$accountId", 0)
        }

    }

    private suspend fun hasLoginToken() = withContext(Dispatchers.IO) {
        !TextUtils.isEmpty(UserDbHelper.getInstance().getUserInfo().getToken())
    }

    /**
     * A missing application, a missing string or a null parse result all give an empty tab list.
     */
    private suspend fun loadTabConfig(): TabInfoEntity {
        return withContext(Dispatchers.IO) {
            application?.let { app ->
                PrivacyUtils.getInstance(app).getString("homePageTabConfig")
            }
        }?.let {
            withContext(Dispatchers.Default) {
                JsonUtils2.fromJson(it, TabInfoEntity::class.java)
            }
        } ?: TabInfoEntity(tabInfoList = mutableListOf())
    }

    override fun onLoginCancel() {
    }

    override fun onLoginFailure() {
    }

    override fun onLoginSuccess() {
    }

    override fun onLogout() {
    }

    /**
     * With a token, a stored status of 1 gives 1 and anything else gives 0; with no token it gives
     * -1 and skips the status read.
     */
    private fun refreshTabState() {
        coroutineScope.launch {
            val hasLoginToken = hasLoginToken()
            val state = when {
                !hasLoginToken -> -1
                loadDriverAuthStatus() == 1 -> 1
                else -> 0
            }
            // Throws if the scope was cancelled while suspended, so no stale state is written.
            ensureActive()
            stateLiveData.value?.let {
                stateLiveData.value = it.copy(second = state)
            }
        }
    }
}
