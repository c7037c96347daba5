/*
 * Reads a numbered list of hosts from an assets file chosen by region and returns a host by
 * number. The first construction fills the shared static hostMap through loadConfig under the
 * class lock, guarded by the loaded flag; getInstance caches one instance, and getHost only reads
 * the map. Entries have the form "12"="value"; and are found by splitting on the closing quote
 * plus semicolon.
 */
package com.amap.api.col.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 从assets中的Localizable.url加载按编号配置的动态域名
 */
public class DynamicHostManager {

  public static DynamicHostManager instance;
  private static final ConcurrentHashMap<Integer, String> hostMap = new ConcurrentHashMap<>();
  private static volatile boolean loaded = false;

  private DynamicHostManager(Context context) {
    // loadConfig logs its own failures, so loaded becomes true even when nothing was read, and
    // later constructions do not load again.
    if (!loaded) {
      synchronized (DynamicHostManager.class) {
        // Clearing first means a repeated load starts from an empty map instead of mixing old and
        // new entries.
        hostMap.clear();
        try {
          loadConfig(context);
          loaded = true;
        } catch (Exception e) {
          ErrorLogger.log(e, "DynamicHostManager", "Init error)");
        }
      }
    }
  }

  public static DynamicHostManager getInstance(Context context) {
    if (instance == null) {
      instance = new DynamicHostManager(context);
    }
    return instance;
  }

  public String getHost(int type) {
    // Returns null both when nothing was loaded and when the number has no entry.
    if (hostMap.isEmpty()) {
      return null;
    }
    return hostMap.get(type);
  }

  private static void loadConfig(Context context) {
    // A null context leaves hostMap empty, so getHost returns null for every number.
    if (context == null) {
      return;
    }
    String targetFileName;
    String fileContent = null;
    try {
      // Oversea plus DE region picks the de file, other oversea cases the oversea file, and the
      // rest the domestic file.
      if (AppInfoUtil.isOversea()) {
        if (AppInfoUtil.isDeRegion()) {
          targetFileName = "Localizable/servers/oversea/de/Localizable.url";
        } else {
          targetFileName = "Localizable/servers/oversea/Localizable.url";
        }
      } else {
        targetFileName = "Localizable/servers/Localizable.url";
      }
      try {
        InputStream inputStream = context.getAssets().open(targetFileName);
        // available() sets the buffer size, and one read call fills it.
        int size = inputStream.available();
        byte[] bytes = new byte[size];
        inputStream.read(bytes);
        fileContent = new String(bytes, "UTF-8");
      } catch (Exception e) {
        // If reading fails, fileContent stays null, the split below throws, and the outer catch
        // logs it, leaving hostMap empty.
        ErrorLogger.log(e, "DynamicHostManager", "readAssetsFile error)");
      }
      // 每项格式为 "编号"="域名";
      String[] mapValueStringArray = fileContent.split("\";");
      // Example: the piece "12"="value gives startIndex 0 and separatorIndex 3, so key is 12 and
      // value starts at index 6. Leading newlines are skipped because the search starts at the
      // first quote, and a trailing piece with no quote is ignored.
      for (String mapValueString : mapValueStringArray) {
        if (mapValueString.length() > 0) {
          int startIndex = mapValueString.indexOf("\"");
          int separatorIndex = mapValueString.indexOf("\"=\"");
          if (startIndex >= 0 && separatorIndex >= 0) {
            String key = mapValueString.substring(startIndex + 1, separatorIndex);
            String value = mapValueString.substring(separatorIndex + 3);
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
              continue;
            }
            // A non-numeric key throws NumberFormatException, caught by the outer catch, which
            // stops parsing; entries stored before it remain. For a repeated number the later
            // entry wins.
            int keyInt = Integer.parseInt(key);
            hostMap.put(keyInt, value);
          }
        }
      }
    } catch (Exception e) {
      ErrorLogger.log(e, "DynamicHostManager", "preloadConfigData error)");
    }

  }
}
