/*
 * Serves web resources to a WebView from bundled assets, from a disk cache of downloaded JS files,
 * or from a disk cache of saved data responses. getResponse decides once whether JS paths come
 * from assets or the file cache, by comparing the asset version with a verified version stored in
 * the file cache, and reuses that choice afterwards. updateJsVersion submits a zip download when
 * the offered version compares above both known versions. It unpacks the zip into the file cache
 * and records the version with its md5. saveData and getDataResponse pair up through a metadata
 * string and a composite key in the data cache.
 */
package com.amap.api.col.core;

import android.content.Context;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.amap.api.maps.AMapCallback;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Map;

public class JsResourceCache {

    /**
     * Holds the unpacked JS files keyed by slash-prefixed path, plus the js-version and
     * js-version-md5 strings.
     */
    private DiskCache jsFileCache;
    /**
     * Holds bodies written by saveData, each with a metadata string stored under the bare URL.
     */
    private DiskCache jsDataCache;
    private Context context;
    private AssetProvider assets = null;
    private String assetsVersion = null;
    /**
     * Stays null when jsFileCache failed to open, which keeps getResponse from ever finishing its
     * version check.
     */
    private String fileCacheVersion = null;
    /**
     * Meaningful only once versionChecked is true.
     */
    private boolean useAssets = false;
    private boolean versionChecked = false;
    private CustomStyleDownloadTask downloadTask;

    /**
     * Both caches live in separate subdirectories of cacheDir and share the same size limit. On
     * any failure the exception is only logged, and whichever caches did not open stay null.
     */
    public JsResourceCache(Context context, File cacheDir, long size, int appVersion) {

        try {
            this.context = context;
            File httpCacheDir = new File(cacheDir, "jsFileCache");
            jsFileCache = DiskCache.open(httpCacheDir, size, appVersion);
            File httpCacheDir2 = new File(cacheDir, "jsDataCache");
            jsDataCache = DiskCache.open(httpCacheDir2, size, appVersion);
        } catch (Exception e) {
            Log.i("mapcore", "HTTP response cache installation failed:" + e);
        }
    }

    /**
     * Reads the metadata string stored under path, splits it into mime type and encoding with "_"
     * mapped back to empty, and reads the body from the composite key that saveData produced. For
     * example, saveData(u, "text/css", null, b) stores "text/css_--_--_--__", which splits to
     * ["text/css", "_"], giving encoding "" and key u + "text/css". Without metadata, as for files
     * written by updateJsVersion, the body is read under the bare path and served with empty mime
     * type and encoding.
     */
    private WebResourceResponse loadFromCache(DiskCache cache, String path) {
        WebResourceResponse webResourceResponse;
        if (path == null) {
            return null;
        }
        if (cache != null) {
            String key = path;
            String entryFile = cache.getString(path);
            if (entryFile != null) {
                String[] res = entryFile.split("_--_--_--_");
                String mimeType = "";
                String encoding = "";
                if (res.length == 2) {
                    mimeType = res[0];
                    encoding = res[1];

                    if (mimeType.equals("_")) {
                        mimeType = "";
                    }

                    if (encoding.equals("_")) {
                        encoding = "";
                    }
                }
                // A stored "_" mime type means null was saved, so null is passed to rebuild the
                // "_" placeholder in the key; null/null therefore gives the key path + "_".
                key = buildCacheKey(path, res.length == 2 && res[0].equals("_") ? null : mimeType, encoding);
                byte[] bytes = cache.getBytes(key);
                if (bytes == null) {
                    return null;
                }
                webResourceResponse = new WebResourceResponse(mimeType, encoding, new ByteArrayInputStream(bytes));
                return webResourceResponse;
            } else {
                byte[] bytes = cache.getBytes(key);
                if (bytes == null) {
                    return null;
                }
                webResourceResponse = new WebResourceResponse("", "", new ByteArrayInputStream(bytes));
                return webResourceResponse;
            }
        }
        return null;

    }

    /**
     * Concatenates without a separator; a null mime type becomes "_" but a null encoding becomes
     * empty, so saving and loading must rebuild the key the same way.
     */
    private String buildCacheKey(String url, String mimetype, String encoding) {
        if (mimetype == null) {
            mimetype = "_";
        }

        if (encoding == null) {
            encoding = "";
        }

        return url + mimetype + encoding;
    }

    /**
     * Reads the trimmed text of the js-version asset once; it stays null when no provider is set
     * or the asset is missing, and is retried on later calls in that case.
     */
    private void loadAssetsVersion() {
        if (assetsVersion != null) {
            return;
        }
        if (assets != null) {
            AssetProvider.AssetResponse res = assets.load("js-version", "js-version", null, null);
            if (res != null && res.data != null) {
                assetsVersion = new String(res.data);
                assetsVersion = assetsVersion.trim();
            }
        }
    }

    /**
     * Runs only while fileCacheVersion is null, so a version written later by updateJsVersion is
     * not seen by this instance once one has been read.
     */
    private void loadFileVersion() {
        if (fileCacheVersion == null) {
            /**
             * 版本号与其md5一起保存，md5校验不通过时版本号视为0.0.0
             */
            if (jsFileCache != null) {
                String fileVerMd5 = jsFileCache.getString("js-version-md5");
                String fileVer = jsFileCache.getString("js-version");

                if (fileVer != null) {
                    // Line breaks and outer whitespace are dropped before the md5 is computed over
                    // the text.
                    fileVer = fileVer.replace("\n", "").trim();
                }

                String realMd5 = Md5Util.md5(fileVer);
                if (fileVerMd5 != null && fileVerMd5.equals(realMd5)) {
                    fileCacheVersion = fileVer;
                } else {
                    fileCacheVersion = "0.0.0";
                }
            }
        }
    }

    /**
     * Static helpers take the instance so the download callback can clear caches; a cache that
     * never opened is skipped.
     */
    static void clearFileCache(JsResourceCache cache) {
        if (cache.jsFileCache != null) {
            cache.jsFileCache.clear();
        }
    }

    static void clearDataCache(JsResourceCache cache) {
        if (cache.jsDataCache != null) {
            cache.jsDataCache.clear();
        }
    }

    public WebResourceResponse getDataResponse(String url) {
        WebResourceResponse response = loadFromCache(jsDataCache, url);
        return response;
    }

    /**
     * Requests are served from assets until the version check completes. The check needs
     * fileCacheVersion, so it repeats on each call while the file cache is unavailable. A
     * compareVersion result of zero or more selects assets, and the decision is then fixed in
     * useAssets for later calls.
     */
    public WebResourceResponse getResponse(String url, String path, String contentType, String charset) {
        // 未完成版本比较时默认使用assets
        boolean isNeedUseAssets = versionChecked ? useAssets : true;

        if (!versionChecked) {
            loadAssetsVersion();
            loadFileVersion();

            if (fileCacheVersion != null) {
                int checkFlag = CrashReporter.compareVersion(assetsVersion, fileCacheVersion);
                if (checkFlag >= 0) {
                    isNeedUseAssets = true;
                } else {
                    isNeedUseAssets = false;
                }
                useAssets = isNeedUseAssets;
                versionChecked = true;
                if (DebugFlags.enabled) {
                    Logger2.log(111, "version assets " + assetsVersion + " fileCacheVersion " + fileCacheVersion);
                    Logger2.log(111, "isNeedUseAssets checkflag " + checkFlag + " isNeedUseAssets " + isNeedUseAssets);
                }
            }
        }

        if (isNeedUseAssets) {
            WebResourceResponse wr = null;
            if (assets != null) {
                AssetProvider.AssetResponse res = assets.load(url, path, contentType, charset);
                if (res != null) {
                    // Caller-supplied content type and charset take priority; the asset provider's
                    // values fill in only the missing ones.
                    if (contentType == null) {
                        contentType = res.contentType;
                    }

                    if (charset == null) {
                        charset = res.charset;
                    }

                    wr = new WebResourceResponse(contentType, charset, new ByteArrayInputStream(res.data));
                }
            }
            // Returns null when no provider is set or the asset is absent, with no fallback to the
            // file cache.
            return wr;
        } else {
            // The file cache is looked up by path, matching the slash-prefixed keys written during
            // updates.
            return loadFromCache(jsFileCache, path);
        }
    }

    public void setAssets(AssetProvider assets) {
        this.assets = assets;
    }

    /**
     * Reports false through the callback for null text or when no update is needed; otherwise the
     * callback receives the download outcome later. textData is compared as the offered version
     * and is also handed to the download task.
     */
    public void updateJsVersion(String textData, String requestUrl, int cleanCacheReason, final AMapCallback<Boolean> callback) {
        if (textData == null) {
            if (callback != null) {
                callback.onCallback(false);
            }

            return;
        }

        loadAssetsVersion();
        loadFileVersion();

        int checkWithAssetsVer = CrashReporter.compareVersion(textData, assetsVersion);
        int checkWithFileVer = CrashReporter.compareVersion(textData, fileCacheVersion);
        // Both comparisons must be positive; either being zero or negative skips the download.
        boolean needUpdate = checkWithAssetsVer > 0 && checkWithFileVer > 0;

        if (DebugFlags.enabled) {
            Logger2.log(111, "updateJsVersion  version " + textData + " assetsJsVersion " + assetsVersion + " fileCacheVersion " + fileCacheVersion);
            Logger2.log(111, "updateJsVersion needUpdate " + needUpdate);
        }
        if (needUpdate) {
            // Releases any earlier download task before replacing it, so the field tracks only the
            // newest request.
            if (downloadTask != null) {
                downloadTask.release();
            }

            if (DebugFlags.enabled) {
                Logger2.log(111, "start download new js version " + requestUrl);
                Logger2.log(111, "clean js cache reason " + cleanCacheReason);
            }
            downloadTask = new CustomStyleDownloadTask(context, new AMapCallback() {
                @Override
                public void onCallback(Object obj) {
                    CustomStyleLoader.CustomStyleResult result = (CustomStyleLoader.CustomStyleResult) obj;

                    if (DebugFlags.enabled) {
                        CrashReporter.log("JAVA-JS数据下载完成");
                    }

                    // A missing result or empty payload ends with false and leaves both caches
                    // untouched.
                    if (result == null || result.data == null) {
                        callNewJsUpdateFinishCallback(false);
                        return;
                    }

                    if (DebugFlags.enabled) {
                        Logger2.log(111, "start unzip new js file ");
                    }

                    Map<String, byte[]> jsFiles = IoUtils.unzipEntries(result.data, null);
                    // Caches are cleared only after a non-empty unzip, so a bad archive does not
                    // wipe the current files. Reason 0 clears the JS files, reason 1 also clears
                    // saved data, and any other value clears nothing.
                    if (jsFiles != null && jsFiles.size() != 0) {

                        // 清理数据
                        if (cleanCacheReason == 0) {
                            clearFileCache(JsResourceCache.this);
                        } else if (cleanCacheReason == 1) {
                            clearFileCache(JsResourceCache.this);
                            clearDataCache(JsResourceCache.this);
                        }

                        if (DebugFlags.enabled) {
                            Logger2.log(111, "clear cache finish!! reason " + cleanCacheReason);
                        }

                        // 保存新的js到本地
                        for (String jsFileName : jsFiles.keySet()) {
                            byte[] data = jsFiles.get(jsFileName);
                            String key = jsFileName;
                            if (data != null) {
                                // Keys get a leading slash so they match the paths getResponse
                                // passes to loadFromCache.
                                if (!key.startsWith("/")) {
                                    key = "/" + key;
                                }

                                if (DebugFlags.enabled) {
                                    Logger2.log(111, "save new js file " + key + " len " + data.length);
                                }
                                jsFileCache.putBytes(key, data);
                            }
                        }

                        // The version and its md5 are written after the files; a null version
                        // writes no version entry.
                        String verStr = result.version;

                        if (verStr != null) {
                            String md5Ver = Md5Util.md5(verStr);
                            jsFileCache.putString("js-version", verStr);
                            jsFileCache.putString("js-version-md5", md5Ver);

                            if (DebugFlags.enabled) {
                                Logger2.log(111, "save new js version " + verStr + " verMd5 " + md5Ver);
                            }
                        }
                        if (DebugFlags.enabled) {
                            CrashReporter.log("JAVA-JS数据解压更新完成");
                        }

                        // 通知更新完成
                        callNewJsUpdateFinishCallback(true);
                    } else {
                        if (DebugFlags.enabled) {
                            Logger2.log(112, "js file is null, when udpate js file!!");
                        }
                        callNewJsUpdateFinishCallback(false);
                    }
                }

                private void callNewJsUpdateFinishCallback(boolean result) {
                    if (callback != null) {
                        callback.onCallback(result);
                    }
                }
            }, requestUrl, textData);
            // Hands the task to the shared TaskExecutor; the callback fires when that task
            // delivers its result.
            TaskExecutor.getInstance().submit(downloadTask);
        } else {
            // 通知不需进行更新
            if (callback != null) {
                callback.onCallback(false);
            }
        }
    }

    /**
     * Writes a metadata string under the bare URL and the body under the composite key, with "_"
     * standing for null. For example, "text/javascript" with a null charset stores
     * "text/javascript_--_--_--__" and the key url + "text/javascript". Nothing is written when
     * url, data or the cache is null.
     */
    public void saveData(String url, String contentType, String charset, byte[] data) {
        if (url != null && data != null && jsDataCache != null) {
            String mimeTypeStr = (contentType == null ? "_" : contentType) + "_--_--_--_" + (charset == null ? "_" : charset);

            jsDataCache.putString(url, mimeTypeStr);

            String key = buildCacheKey(url, contentType, charset);
            jsDataCache.putBytes(key, data);
        }
    }

}
