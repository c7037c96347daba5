/*
 * Resolves hostnames for OkHttp through an HTTPDNS service, backed by the shared DnsCache. lookup
 * first serves a cached address, and asks the service to refresh it when the entry says so.
 * Otherwise it asks the service and caches a non-empty answer. It falls back to the system
 * resolver when nothing usable comes back or any step throws. The service is configured once in
 * init, before any lookup can run.
 */
package com.cytavel.httpdns

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.alibaba.sdk.android.httpdns.HttpDns
import com.alibaba.sdk.android.httpdns.HttpDnsService
import com.cytavel.httpdns.cache.CacheDiskFactory
import com.cytavel.httpdns.cache.DnsCache
import okhttp3.Dns
import java.net.InetAddress

/**
 * 阿里dns服务
 */
class CytaVelDns(context: Context) : Dns {

    /**
     * Picks the credentials by environment; because init reads dnsService, the service is in fact
     * built during construction, not on the first lookup.
     */
    private val dnsServiceLazy = lazy {
        val secret: String
        val accountID: String
        if (CacheDiskFactory.isTestEnvironment()) {
            secret = HttpDnsKeys.testSecret()
            accountID = "TEST_ACCOUNT_ID"
        } else {
            secret = HttpDnsKeys.secret()
            accountID = "ACCOUNT_ID"
        }
        HttpDns.getService(context, accountID, secret)
    }

    private val dnsService: HttpDnsService
        get() = dnsServiceLazy.value

    private var recordListener: DnsRecordListener?=null

    init {

        //开启cache，开启https，设置网络变化监听
        dnsService.setCachedIPEnabled(true)
        dnsService.setHTTPSRequestEnabled(true)
        dnsService.setPreResolveAfterNetworkChanged(true)
    }

    override fun lookup(hostname: String): List<InetAddress> {

        try {
            val cache = DnsCache.instance()
            val cacheIp = cache.get(hostname)
            if (cacheIp != null) {
                //从缓存中取
                Log.i("lookup", "cacheIp:" + cacheIp)
                //requires preload if needed
                if (cacheIp.shouldRefresh()) {
                    // The return value is ignored: the call only starts a refresh, while the
                    // cached address is still returned for this lookup.
                    dnsService.getIpByHostAsync(hostname)
                }//if end

                try {
                    // Listener failures are swallowed so that they cannot turn a cache hit into
                    // the system fallback.
                    recordListener?.onRecord(cacheIp.ipAddress,hostname,true)
                }catch (e:Exception){
                }


                val allByName = InetAddress.getAllByName(cacheIp.ipAddress)
                return allByName.toList()
            }//if end

            val dnsIp = dnsService.getIpByHostAsync(hostname)
            try {
                recordListener?.onRecord(dnsIp,hostname,false)
            }catch (e:Exception){
            }
            if (!TextUtils.isEmpty(dnsIp)) {
                Log.i("lookup", "hostName:" + hostname + " dnsIp:" + dnsIp)
                cache.put(hostname, dnsIp!!)

                val allByName = InetAddress.getAllByName(dnsIp)
                return allByName.toList()
            }//if end


        } catch (e: Exception) {
            e.printStackTrace()
        }//try end

        return Dns.SYSTEM.lookup(hostname)
    }

    companion object

}
