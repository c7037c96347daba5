/*
 * Startup task that applies remote HTTP DNS settings once its prerequisite tasks have run. It
 * launches a coroutine that reads the Platform config, stores the http_dns_abtest variant in
 * CacheStore, and pushes cache times into HttpDnsCache. It also clears cached DNS entries when the
 * dns_cache_invalidate value changes. DnsConfigEntity is the JSON shape of http_dns_config and is
 * also Parcelable. All the steps share one try, so a failure at any step skips every step after
 * it.
 */
package com.cytavel.atlas.application.task

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.httpdns.cache.HttpDnsCache
import com.cytavel.httpdns.cache.HttpDnsCacheCleaner
import com.cytavel.publicbundle.storage.CacheStore
import com.cytavel.startup.task.Task
import com.cytavel.startup.v2.task.TaskManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DnsCacheTask : Task() {
    override fun dependsOn(): MutableList<Class<out Task>> {
        // NetTask is always a prerequisite. TangramInitTask is added only when the v2 task manager
        // is enabled.
        return ArrayList<Class<out Task>>().apply {
            add(NetTask::class.java)
            if (TaskManager.getInstance().isV2Enable) {
                add(TangramInitTask::class.java)
            }
        }
    }

    override fun needWait(): Boolean {
        return true
    }

    override fun run() {
        // The work runs in GlobalScope, so run returns before the config has been applied.
        GlobalScope.launch {
            try {
                val dnsConfigV2 = ConfigCenterManager.getInstance().getConfig("Platform").getString("http_dns_config", null)
                //提取配置
                val variantAbTest = ConfigCenterManager.getInstance().getAbTest().getVariant("http_dns_abtest", false)
                CacheStore.getInstance(mContext).putBoolean("http_dns_abtest", variantAbTest.value)
                // When http_dns_config is absent, HttpDnsCache keeps whatever settings it already
                // had.
                if (dnsConfigV2 != null) {
                    val entity = GsonUtils.fromJson(dnsConfigV2, DnsConfigEntity::class.java)
                    //写入配置到httpdnscache
                    HttpDnsCache.setDefaultCacheTime(entity.defaultCacheTime)
                    HttpDnsCache.setCanUseExpired(entity.canUseExpired)
                    // Each custom entry sets a per-key cache time; for example, an entry k to 60
                    // calls setCustomCacheTime(k, 60).
                    for ((key, value) in entity.custom) {
                        HttpDnsCache.setCustomCacheTime(key, value)
                    }
                }
                //清除过期dns策略
                val dnsClean = ConfigCenterManager.getInstance().getConfig("Platform").getString("dns_cache_invalidate", null)
                val localCache = CacheStore.getInstance(mContext).getString("dns_cache_invalidate")
                //对比读取到的配置，不一致表示需要更新
                if (!TextUtils.equals(dnsClean, localCache)) {
                    HttpDnsCacheCleaner.clear()
                    CacheStore.getInstance(mContext).putString("dns_cache_invalidate", dnsClean)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    data class DnsConfigEntity(val defaultCacheTime: Long = 0L, val canUseExpired: Boolean = false, val custom: HashMap<String, Long> = hashMapOf()) : Parcelable {
        /**
         * Fields are read in the same order writeToParcel writes them: the long, then the int
         * flag, then the serialized map. Changing one order without the other breaks unparcelling.
         */
        constructor(source: Parcel) : this(
                source.readLong(),
                1 == source.readInt(),
                source.readSerializable() as HashMap<String, Long>
        )

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeLong(defaultCacheTime)
            // The boolean travels as 1 or 0, which the 1 == check in the Parcel constructor turns
            // back into true or false.
            writeInt((if (canUseExpired) 1 else 0))
            writeSerializable(custom)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DnsConfigEntity> = object : Parcelable.Creator<DnsConfigEntity> {
                override fun createFromParcel(source: Parcel): DnsConfigEntity = DnsConfigEntity(source)
                override fun newArray(size: Int): Array<DnsConfigEntity?> = arrayOfNulls(size)
            }
        }
    }
}
