/*
 * Fetches a public key and token from a server, then passes each input text through
 * CryptoUtils.getSHA256 and encrypts the result with that key. Results go to an
 * OnSecurityInfoListener as a SecurityInfo. The instance observes the given activity's lifecycle
 * and runs its work in its own coroutine scope, whose child jobs are cancelled when the activity
 * is destroyed. Each encryptText call makes its own key request through getEncryptInfo before
 * encrypting.
 */
package com.cytavel.securitykit

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.securitykit.encrypt.CryptoUtils
import com.cytavel.securitykit.listener.OnSecurityInfoListener
import com.cytavel.securitykit.model.api.GetSecurityPublicKeyAction
import com.cytavel.securitykit.model.entity.SecurityInfo
import com.cytavel.securitykit.net.SecurityKitNetClient
import com.cytavel.securitykit.net.datasource.SecurityKitService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HelloSecurityKit(mActivity: FragmentActivity, private val fingerPrintHash: String? = null) :
    LifecycleObserver {
    private val coroutine by lazy { JobCoroutineScope() }

    /**
     * Registering here is what lets cancelRequest run when the activity reaches ON_DESTROY.
     */
    init {
        mActivity.lifecycle.addObserver(this)
    }

    /**
     * Switches to Dispatchers.IO for the hashing and encryption, and the calling coroutine resumes
     * with the encrypted string.
     */
    private suspend fun encryptTextByIo(text: String, pubKey: String): String =
        withContext(coroutine.coroutineContext + Dispatchers.IO) {
            CryptoUtils.encrypt(CryptoUtils.getSHA256(text), pubKey)
        }

    private fun getEncryptInfo(
        listener: OnSecurityInfoListener,
        onSuccess: (pubKey: String, kToken: String, encryptList: ArrayList<String>) -> Unit
    ) {
        coroutine.launch {
            val response = SecurityKitNetClient.getService(SecurityKitService::class.java)
                .getPublicKey(GetSecurityPublicKeyAction(fingerPrintHash))
                .awaitHiResponse()
            // A successful response with a null or blank pubKey is still reported as a failure,
            // using that response's code and message.
            if (response.isSuccess) {
                if (!response.data.pubKey.isNullOrBlank()) {
                    // Exceptions thrown while onSuccess runs are reported as code -999 with an
                    // empty message.
                    try {
                        // A null ktoken becomes an empty string, and each request gets a fresh
                        // empty list to collect results.
                        onSuccess(response.data.pubKey!!, response.data.ktoken.orEmpty(), arrayListOf())
                    } catch (e: Exception) {
                        listener.onFail(-999, "")
                    }

                } else {
                    listener.onFail(response.code, response.msg)
                }

            } else {
                listener.onFail(response.code, response.msg)
            }

        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun cancelRequest() {
        coroutine.cancelChildren()
    }

    fun encryptText(text: String, listener: OnSecurityInfoListener) {
        getEncryptInfo(listener) { pubKey, kToken, encryptList ->
            coroutine.launch {
                encryptList.add(encryptTextByIo(text, pubKey))
                listener.onSuccess(SecurityInfo(encryptList, pubKey, kToken))
            }
        }
    }

    fun encryptText(textList: ArrayList<String>, listener: OnSecurityInfoListener) {
        getEncryptInfo(listener) { pubKey, kToken, encryptList ->
            coroutine.launch {
                // Texts are encrypted one at a time in list order, so encryptList matches textList
                // index for index. An empty textList still reports success with an empty list.
                textList.forEach {
                    encryptList.add(encryptTextByIo(it, pubKey))
                }
                listener.onSuccess(SecurityInfo(encryptList, pubKey, kToken))
            }
        }
    }
}
