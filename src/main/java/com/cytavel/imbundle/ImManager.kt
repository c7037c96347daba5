/*
 * Sets up an instant-messaging client, its local database and its connection state once per
 * process, all through a companion object that serves as a singleton. init picks an application
 * context, stores it, opens the DBFlow database, starts the RongIM client and registers a status
 * listener. That listener turns each SDK status into 0, 1 or 2 and posts it to a LiveData that
 * callers read or observe. connect is meant to follow init and runs once until logout2 resets
 * hasConnected. The listener set is guarded by a read-write lock, while most other entry points
 * synchronize on the companion.
 */
package com.cytavel.imbundle

import android.app.Application
import android.content.Context

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.access.DbAccessor
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imbundle.callback.ConnectCallback
import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.imbundle.db.table.ImMessage
import com.cytavel.publicbundle.logger.AppLogger
import com.cytavel.publicbundle.storage.CacheStore
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.imGeneratedDatabaseHolder
import com.raizlabs.android.dbflow.structure.InvalidDBConfiguration

import io.rong.imlib.RongIMClient
import io.rong.imlib.RongIMClient.ConnectionStatusListener

import java.util.ConcurrentModificationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantReadWriteLock

import kotlin.concurrent.read
import kotlin.concurrent.write

class ImManager {
    companion object {
        private const val TAG = "HelloImManager"
        private const val KEY_USER_ID = "key_user_id"
        /**
         * Set semantics drop duplicate listeners; every access goes through mListenersLock.
         */
        private var listeners = mutableSetOf<ImListener>()
        /**
         * Computed on first access as the string form of the SDK's token-incorrect error code.
         */
        val RONGCLOUD_IM_TOKEN_INCORRECT by lazy { RongIMClient.ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT.toString() }

        private var cmdMessageListener: CmdMessageListener? = null

        @Synchronized
        fun getCmdMessageListener(): CmdMessageListener? = cmdMessageListener

        /**
         * Set to true before the connect attempt and stays true until logout2, so a second connect
         * call does nothing.
         */
        internal var hasConnected: Boolean = false

        // -1 before any status arrives, 0 connecting, 1 connected, 2 disconnected
        private val mConnectionStatus by lazy { MutableLiveData<Int>(-1) }

        /**
         * Falls back to 2 only when the LiveData holds null; the initial -1 is returned as -1.
         */
        val connectionStatus: Int
            get() =
                mConnectionStatus.value ?: 2

        /**
         * Uses setValue, which LiveData allows only on the main thread; handleStatus uses
         * postValue because SDK callbacks may arrive on other threads.
         */
        fun setConnectionStatus(status: Int) {
            mConnectionStatus.value = status
        }

        @Synchronized
        fun setContext(context: Context) {
            // Only the application context is kept, so the long-lived companion does not retain a
            // caller's Activity.
            this.context = context.applicationContext
        }

        @Synchronized
        fun init(context: Context, appKey: String) {
            // Runs once per process; later calls are ignored, even with a different appKey.
            if (!imImManagerInit.get()) {
                imImManagerInit.set(true)

                // Prefers the app context from Utils.getApp(); if that throws or returns null, it
                // falls back to the given context, or that context's application context.
                val ctx = try {
                    Utils.getApp()
                } catch (ex: Exception) {
                    null
                } ?: when (context) {
                    is Application -> context
                    else -> context.applicationContext
                }

                setContext(ctx)
                // The database is opened before the client starts, so it is ready when the first
                // messages arrive.
                initDatabase(ctx)
                RongIMClient.init(ctx, appKey, false)
                RongIMClient.getInstance().setReconnectKickEnable(true)
                RongIMClient.setConnectionStatusListener(mConnectionStatusListener)
            }
        }

        private val mListenersLock by lazy { ReentrantReadWriteLock() }
        private var context: Context? = null

        private val imDatabaseInit by lazy { AtomicBoolean(false) }
        private val imImManagerInit by lazy { AtomicBoolean(false) }

        /**
         * The cache key joins KEY_USER_ID with the signed-in user's id, so with id 42 the key is
         * "key_user_id42" and each account keeps its own value; it is empty when no context is set
         * or nothing is stored.
         */
        val userId: String
            @Synchronized get() = context?.run {
                CacheStore.getInstance(this).get("${KEY_USER_ID}${DbAccessor.getInstance().userInfo.userId}", "")
            } ?: ""

        fun observeConnectionStatus(owner: LifecycleOwner, observer: Observer<Int>) {
            mConnectionStatus.observe(owner, observer)
        }

        /**
         * Unlike observeConnectionStatus, this is not tied to a lifecycle, so the caller must
         * remove the observer itself.
         */
        fun observeConnectionStatusForever(observer: Observer<Int>) {
            mConnectionStatus.observeForever(observer)
        }

        private val mConnectionStatusListener by lazy {
            RongIMClient.ConnectionStatusListener { status ->
                handleStatus(status)
            }
        }

        /**
         * Maps SDK statuses to 1 for connected, 0 for connecting and 2 for any listed failure or
         * offline state; for example, NETWORK_UNAVAILABLE posts 2. Any status not listed posts 1.
         */
        private fun handleStatus(status: RongIMClient.ConnectionStatusListener.ConnectionStatus?) {
            mConnectionStatus.postValue(when (status) {
                ConnectionStatusListener.ConnectionStatus.CONNECTED -> 1
                ConnectionStatusListener.ConnectionStatus.CONNECTING -> 0
                ConnectionStatusListener.ConnectionStatus.UNCONNECTED,
                ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT,
                ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT,
                ConnectionStatusListener.ConnectionStatus.CONN_USER_BLOCKED,
                ConnectionStatusListener.ConnectionStatus.SIGN_OUT,
                ConnectionStatusListener.ConnectionStatus.SUSPEND,
                ConnectionStatusListener.ConnectionStatus.TIMEOUT,
                ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE -> 2
                else -> 1
            })

            AppLogger.debug(TAG, "connectStatus :: ${status!!.value}#${status.message}")
        }

        @Synchronized
        fun setCmdMessageListener(listener: CmdMessageListener) {
            this.cmdMessageListener = listener
        }

        /**
         * Returns a copy taken under the read lock, so callers can iterate while others add or
         * remove listeners.
         */
        fun getListeners(): List<ImListener> {
            return mListenersLock.read {
                val result = mutableListOf<ImListener>()
                result.addAll(listeners)
                result
            }
        }

        fun addListener(listener: ImListener) {
            mListenersLock.write {
                listeners.add(listener)
            }
        }

        fun removeListener(listener: ImListener) {
            mListenersLock.write {
                listeners.remove(listener)
            }
        }

        fun clearListeners() {
            mListenersLock.write {
                listeners.clear()
            }
        }

        /** The signed-in user's new id; empty when no user is signed in. */
        fun getUserNewId(): String = DbAccessor.getInstance().userInfo.userNewId ?: ""

        /**
         * Does nothing when no context has been set; the value is read back through the userId
         * getter under the same per-user key.
         */
        @Synchronized
        fun saveUserId(userId: String) {
            context?.run {
                CacheStore.getInstance(this).put("${KEY_USER_ID}${DbAccessor.getInstance().userInfo.userId}", userId)
            }
        }

        /**
         * The receive listener is installed before connecting, so messages that arrive once the
         * connection is up reach it.
         */
        @Synchronized
        fun connect(token: String, connectCallback: ConnectCallback) {
            if (!hasConnected) {
                hasConnected = true
                RongIMClient.setOnReceiveMessageListener(ReceiveMessageListener())
                try {
                    // The tracking event is sent before the connect call; any exception from
                    // either call is logged and swallowed.
                    UbtTracker.getInstance().track(
                        ExposeEvent(
                            "hitch", "hitch_im_connect",
                            "hitch_im_connect_start", "hitch_im_connect_start", 1
                        )
                    )
                    RongIMClient.connect(token, ImConnectCallback(connectCallback))
                } catch (ex: Exception) {
                    AppLogger.error(TAG, " exception -- ${ex.message}")
                }
            }
        }

        @Synchronized
        internal fun ensureDatabase() {
            if (!imDatabaseInit.get()) {
                val ctx = context
                when {
                    ctx != null -> initDatabase(ctx)
                    else -> {
                        val app = try {
                            Utils.getApp()
                        } catch (ex: Exception) {
                            null
                        }
                        app?.let {
                            initDatabase(it)
                        }
                    }
                }
            } else {
                try {
                    FlowManager.getTableName(ImConversation::class.java)
                    FlowManager.getTableName(ImMessage::class.java)
                } catch (ex: InvalidDBConfiguration) {
                    imDatabaseInit.set(false)
                    ensureDatabase()
                }
            }
        }

        @Synchronized
        internal fun initDatabase(context: Context) {
            if (!imDatabaseInit.get()) {
                try {
                    FlowManager.init(FlowConfig.Builder(context.applicationContext)
                        .addDatabaseHolder(imGeneratedDatabaseHolder::class.java)
                        .openDatabasesOnInit(true).build())
                    imDatabaseInit.set(true)
                    AppLogger.info("Im Database init Ok")
                } catch (ex: ConcurrentModificationException) {
                    AppLogger.info("Im Database init Fail ${ex.message}")
                    Thread.yield()
                    initDatabase(context)
                }
            }
        }

        @Synchronized
        fun logout2() {
            RongIMClient.getInstance().logout()
            hasConnected = false
        }
    }

}
