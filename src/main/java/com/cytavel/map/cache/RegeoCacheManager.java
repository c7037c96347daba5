/*
 * Keeps reverse-geocode results in an in-memory LRU cache, mirrors it to SharedPreferences as
 * JSON, and reloads it at startup. Each entry is keyed by coordinates plus a level. initCache
 * sizes the cache from the A/B config, reads the fallback flag, registers a low-memory clear, and
 * posts a load on the handler; restored entries fill only keys not already in memory.
 * getCachedResult and putCachedResult are synchronized with the restore step, and every read
 * counts toward an entry's use limit. Each put marks the cache dirty and posts a snapshot save to
 * the same handler, so load and save run in the order they were posted.
 */
package com.cytavel.map.cache;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.cytavel.map.model.regeo.HLReGeoCodeResult;
import com.cytavel.map.regeo.AbTestConfig;
import com.cytavel.map.regeo.RegeoUtil;
import com.cytavel.publicbundle.log.LogUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class RegeoCacheManager {
    /**
     * Starting capacity, replaced in initCache by the A/B cache size when that size is positive
     * and differs from the current one.
     */
    private int defaultCacheSize = 15;
    private MapLruCache<String, HLReGeoCodeResult> cache;
    public SharedPreferences prefs;
    public Context context;
    private boolean initialized;
    private Handler handler;
    /**
     * Set by each put and cleared as soon as a save is posted; since putCachedResult calls
     * saveCacheIfDirty right away, every put posts its own save.
     */
    private AtomicBoolean dirty;
    private boolean enabled;
    /**
     * Read from the A/B feature flag in initCache; when true, a key miss in getCachedResult
     * searches other levels through findCachedAtLowerLevel.
     */
    private boolean useFallback;
    /**
     * Guards registration with compareAndSet, so repeated initCache calls register the
     * ComponentCallbacks only once.
     */
    private final AtomicBoolean lowMemoryCallbackRegistered = new AtomicBoolean(false);

    public RegeoCacheManager() {
        this.cache = new MapLruCache<>(this.defaultCacheSize);
        this.dirty = new AtomicBoolean(false);
        this.enabled = false;
        this.useFallback = false;

        try {
            // Handler() binds to the calling thread's Looper and throws when that thread has none;
            // handler then stays null, and loadCacheAsync and saveCacheIfDirty post nothing.
            this.handler = new Handler();
        } catch (Exception e) {
            LogUtils.logErrorWithTag("HLReGeoCacheManager", "mLogHandler == null");
        }

    }

    public MapLruCache<String, HLReGeoCodeResult> getCache() {
        return cache;
    }

    /**
     * Returns a valid result or null and never throws, since exceptions are logged. Levels below 6
     * are raised to 6, so a request for 3 uses the same key as one for 6.
     */
    public synchronized HLReGeoCodeResult getCachedResult(double lat, double lon, int regeoCode) {
        HLReGeoCodeResult result = null;
        regeoCode = regeoCode < 6 ? 6 : regeoCode;

        try {
            // A max size of 0 means caching is off; putCachedResult makes the same check.
            if (this.cache == null || this.cache.maxSize() == 0) {
                return result;
            }

            String key = RegeoUtil.getCacheKey(lat, lon, regeoCode);
            // Read as Object because a value may be either a single result or a map of results per
            // level; getFromCache handles both forms.
            Object resultObj = this.cache.get(key);
            if (resultObj == null) {
                LogUtils.logWarningWithTag("HLReGeoCacheManager", "getRegeocodeResultFromCache, result == null :" + key + "，regeoCode=" + regeoCode);
                // The fallback always starts at level 10, so a request above 10 finds nothing. A
                // request for 8 checks 10, then 9, then 8. A hit there goes through getFromCache,
                // and an expired or used-up hit moves on to the next lower level.
                return this.useFallback ? this.findCachedAtLowerLevel(lat, lon, regeoCode, 10) : null;
            }

            result = this.getFromCache(resultObj, key, regeoCode);
        } catch (Exception e) {
            LogUtils.logWarningWithTag("HLReGeoCacheManager", "getRegeocodeResultFromCache, result is error:" + e.getMessage());
        }

        return result;
    }

    // Steps down from currerntRegeoCode until a cached result is found or the level drops below regeoCode / 6
    private HLReGeoCodeResult findCachedAtLowerLevel(double lat, double lon, int regeoCode, int currerntRegeoCode) {
        HLReGeoCodeResult result = null;
        if (currerntRegeoCode < regeoCode || currerntRegeoCode < 6) {
            return result;
        } else {
            String key = RegeoUtil.getCacheKey(lat, lon, currerntRegeoCode);
            Object resultObj = this.cache.get(key);
            // Unlike getFromCache, this only accepts single results, so a map-shaped value is
            // skipped and the search moves one level down.
            if (resultObj == null || !(resultObj instanceof HLReGeoCodeResult)) {
                return this.findCachedAtLowerLevel(lat, lon, regeoCode, currerntRegeoCode - 1);
            } else {
                LogUtils.logInfoWithTag("HLReGeoCacheManager", "findTargetRgcResultCache,  result is OK:" + key + "，regeoCode=" + regeoCode + "，currerntRegeoCode=" + currerntRegeoCode);
                HLReGeoCodeResult found = this.getFromCache(resultObj, key, currerntRegeoCode);
                // getFromCache returns null after removing an expired or used-up hit, and the
                // search then continues one level lower.
                return found != null ? found : this.findCachedAtLowerLevel(lat, lon, regeoCode, currerntRegeoCode - 1);
            }
        }
    }

    /**
     * The use count goes up before validity is checked. An entry stored with count 0 is returned
     * on its first nine reads and removed on the tenth, when the count reaches 10.
     */
    private HLReGeoCodeResult getFromCache(Object obj, String key, int regeoCode) {
        HLReGeoCodeResult result = null;
        if (obj instanceof HLReGeoCodeResult) {
            LogUtils.logInfoWithTag("HLReGeoCacheManager", "getRegeocodeResultFromCache,  result is OK:" + key + "，regeoCode=" + regeoCode);
            HLReGeoCodeResult res = (HLReGeoCodeResult)obj;
            res.setUseCount(res.getUseCount() + 1);
            if (this.isValid(res)) {
                result = res;
            } else {
                this.cache.remove(key);
                LogUtils.logInfoWithTag("HLReGeoCacheManager", "getRegeocodeResultFromCache,  result is VALIDITY:" + key);
            }
        } else if (obj instanceof LinkedHashMap) {
            // The map holds results per level, keyed by the level as a string such as "8". If the
            // chosen result is invalid, the whole key is removed, including the other levels under
            // it.
            LinkedHashMap<String, HLReGeoCodeResult> resultMap = (LinkedHashMap)obj;
            HLReGeoCodeResult res = resultMap.get(String.valueOf(regeoCode));
            res.setUseCount(res.getUseCount() + 1);
            if (this.isValid(res)) {
                result = res;
            } else {
                LogUtils.logInfoWithTag("HLReGeoCacheManager", "getRegeocodeResultFromCache,  result is VALIDITY:" + key);
                this.cache.remove(key);
            }

            LogUtils.logInfoWithTag("HLReGeoCacheManager", "getRegeocodeResultFromCache, resultMap is OK:" + key);
        }

        return result;
    }

    /**
     * Stores a result under the key for the level, raised to at least 6. Null results are ignored
     * and nothing is stored when the cache size is 0; exceptions are logged, not thrown.
     */
    public synchronized void putCachedResult(double lat, double lon, HLReGeoCodeResult result, int regeoCode) {
        try {
            if (result == null) {
                Log.i("HLReGeoCacheManager", "addReGeocodeResultToCache, result == null");
            } else {
                if (this.cache.maxSize() == 0) {
                    return;
                }

                regeoCode = regeoCode < 6 ? 6 : regeoCode;
                // Level 10 is cached only with a street number and level 11 only with POIs; a
                // result lacking these is not stored at that level.
                if (regeoCode == 10 && result.getReGeoAddress().getStreetNumber() == null) {
                    return;
                }

                if (regeoCode == 11 && result.getReGeoAddress().getPois() == null) {
                    return;
                }

                String key = RegeoUtil.getCacheKey(lat, lon, regeoCode);
                LogUtils.logInfoWithTag("HLReGeoCacheManager", "addReGeocodeResultToCache, result put " + key + ", regeoCode = " + regeoCode);
                this.cache.put(key, result);
                LogUtils.logInfoWithTag("HLReGeoCacheManager", "addReGeocodeResultToCache, mReGeocodeCache size:" + this.cache.size());
                // Setting dirty just before saveCacheIfDirty makes every stored result trigger a
                // full write of the cache.
                this.dirty.set(true);
                this.saveCacheIfDirty();
            }
        } catch (Exception e) {
            LogUtils.logWarningWithTag("HLReGeoCacheManager", "getRegeocodeResultFromCache, result is error:" + e.getMessage());
        }

    }

    /**
     * Keeps the application context, not the passed one. Everything in the block runs before the
     * posted load, so restored entries go into the resized cache.
     */
    void initCache(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        // initialized is set only after the posted prefs load has read the store. Calls made
        // before then run this block again; the low-memory callback is registered only once.
        if (!this.initialized) {
            this.registerLowMemoryCallback(Utils.getApp());
            int abCacheSize = AbTestConfig.INSTANCE.createCacheConfig(this.context).getCacheSize();
            LogUtils.logWarningWithTag("HLReGeoCacheManager", "ReGeoCacheManager init() --> abCacheSize == " + abCacheSize + ", defCacheSize = " + this.defaultCacheSize);
            // Replacing the MapLruCache drops any entries put before initCache ran.
            if (abCacheSize > 0 && this.cache.maxSize() != abCacheSize) {
                this.defaultCacheSize = abCacheSize;
                this.cache = new MapLruCache<>(this.defaultCacheSize);
            }

            if (null != this.context) {
                this.useFallback = AbTestConfig.INSTANCE.isFeatureOpen(this.context);
            }

            this.loadCacheAsync();
        }
    }

    public void loadCacheAsync() {
        if (!RegeoUtil.isDisabled() && this.handler != null) {
            this.handler.post(new Runnable() {
                public void run() {
                    // Runs on the handler's thread; restoreCacheEntries is synchronized, so it
                    // does not interleave with reads and puts.
                    LinkedHashMap<String, HLReGeoCodeResult> map = RegeoCacheManager.this.loadCacheFromPrefs();
                    if (map != null && map.size() > 0) {
                        RegeoCacheManager.this.restoreCacheEntries(map);
                    }

                }
            });
        }

    }

    private LinkedHashMap<String, HLReGeoCodeResult> loadCacheFromPrefs() {
        // Returns null for an empty store or a failed parse. initialized turns true once the
        // string is read and goes back to false on any Throwable, so the next initCache retries
        // the whole setup.
        LinkedHashMap ret;
        try {
            if (this.prefs == null) {
                // saveMapToPrefs uses the same file name.
                this.prefs = this.context.getSharedPreferences("regeocode_sp_filename_new", Context.MODE_PRIVATE);
            }

            String json_result = this.prefs.getString("regeocode_sp_keyname_new", "");
            this.initialized = true;
            if (TextUtils.isEmpty(json_result)) {
                return null;
            }

            ret = (LinkedHashMap)GsonUtils.fromJson(json_result, new TypeToken<LinkedHashMap<String, HLReGeoCodeResult>>() {
            }.getType());
            LogUtils.logWarningWithTag("HLReGeoCacheManager", "init CacheToSP OK");
        } catch (Throwable t) {
            LogUtils.logErrorWithTag("HLReGeoCacheManager", "map_getCacheFromSP, msg=" + t);
            this.initialized = false;
            return null;
        }

        return ret;
    }

    public void saveCacheIfDirty() {
        if (!RegeoUtil.isDisabled() && this.dirty.get()) {
            this.dirty.set(false);
            if (this.handler != null) {
                this.handler.post(new Runnable() {
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        // The snapshot is taken when the runnable runs, not when it is posted, so
                        // it includes puts made in between.
                        Map<String, HLReGeoCodeResult> map = RegeoCacheManager.this.cache.snapshot();
                        RegeoCacheManager.this.saveCacheToPrefs((LinkedHashMap<String, HLReGeoCodeResult>)map);
                        long endTime = System.currentTimeMillis() - startTime;
                        LogUtils.logWarningWithTag("HLReGeoCacheManager", "saveCacheToSP endTime:" + endTime);
                    }
                });
            }

        }
    }

    private void saveCacheToPrefs(LinkedHashMap<String, HLReGeoCodeResult> cache) {
        if (cache != null) {
            try {
                this.saveMapToPrefs("regeocode_sp_keyname_new", cache);
                LogUtils.logWarningWithTag("HLReGeoCacheManager", "saveCacheToSP OK：" + System.currentTimeMillis());
            } catch (Throwable t) {
                LogUtils.logErrorWithTag("HLReGeoCacheManager", "saveCacheToSP error, msg=" + t);
            }

        }
    }

    /**
     * An entry is valid while its use count is below 10 and its age is under 172800000 ms (48
     * hours). For example, 9 uses at 47 hours is valid, while 10 uses or 48 hours is not.
     */
    private boolean isValid(HLReGeoCodeResult result) {
        if (result == null) {
            return false;
        } else {
            long useCount = result.getUseCount();
            long time = System.currentTimeMillis() - result.getTimestamp();
            return useCount < 10L && time < 172800000L;
        }
    }

    /**
     * Merges entries loaded from prefs into the live cache, comparing against a snapshot taken
     * before the loop. Puts follow the stored order, so the cache's own size limit decides which
     * entries remain.
     */
    private synchronized void restoreCacheEntries(LinkedHashMap<String, HLReGeoCodeResult> cache) {
        if (cache != null && !cache.isEmpty()) {
            Log.i("HLReGeoCacheManager", "adjustLRUCache2 ：mReGeocodeCache.put >>：" + cache.size());
            long start = System.currentTimeMillis();

            try {
                Map<String, HLReGeoCodeResult> current = this.cache != null ? this.cache.snapshot() : null;
                Iterator iterator = cache.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, HLReGeoCodeResult> entry = (Map.Entry)iterator.next();
                    HLReGeoCodeResult res = (HLReGeoCodeResult)entry.getValue();
                    // Entries from disk that are expired or used up are dropped, not restored, and
                    // keys already held in memory keep their in-memory result.
                    if (this.cache != null && this.isValid(res) && !current.containsKey(entry.getKey())) {
                        this.cache.put(entry.getKey(), res);
                        LogUtils.logWarningWithTag("HLReGeoCacheManager", "adjustLRUCache2 ：mReGeocodeCache.put：" + entry.getKey());
                    }
                }

                long needTime = System.currentTimeMillis() - start;
                LogUtils.logInfoWithTag("HLReGeoCacheManager", " adjustLRUCache2 needTime:" + needTime);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.logErrorWithTag("HLReGeoCacheManager", " adjustLRUCache error msg=" + e.getMessage());
            }

        }
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    private void registerLowMemoryCallback(Application app) {
        // A null app registers nothing and leaves the flag false, so a later initCache can
        // register.
        if (app != null && this.lowMemoryCallbackRegistered.compareAndSet(false, true)) {
            app.registerComponentCallbacks(new ComponentCallbacks() {
                public void onConfigurationChanged(Configuration newConfig) {
                }

                // Clears only the in-memory cache; the JSON copy in prefs stays until the next
                // save overwrites it.
                public void onLowMemory() {
                    if (RegeoCacheManager.this.cache != null) {
                        RegeoCacheManager.this.cache.clear();
                        LogUtils.logInfoWithTag("HLReGeoCacheManager", "LowMemory ReGeocodeCache clear()");
                    }

                }
            });
        }
    }

    /**
     * Serializes the whole map with Gson and stores it under key, replacing the previous value.
     * apply() writes to disk in the background, and errors are logged, not thrown.
     */
    public void saveMapToPrefs(String key, LinkedHashMap<String, HLReGeoCodeResult> map) {
        try {
            if (this.prefs == null) {
                this.prefs = this.context.getApplicationContext().getSharedPreferences("regeocode_sp_filename_new", Context.MODE_PRIVATE);
            }

            SharedPreferences.Editor editor = this.prefs.edit();
            String json_result = GsonUtils.toJson(map);
            editor.putString(key, json_result);
            editor.apply();
            Log.i("HLReGeoCacheManager", "saveObject OK by key:" + key);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("HLReGeoCacheManager", "saveObject(, msg=" + e.getMessage());
        }
    }
}
