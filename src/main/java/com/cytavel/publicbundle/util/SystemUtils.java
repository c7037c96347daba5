/*
 * Static device and app-state helpers. The identifier getters read from TelephonyManager or
 * Settings only after both the privacy-agreement flag and READ_PHONE_STATE permission pass. They
 * cache a non-empty result in a static field and stop trying after two attempts that passed those
 * checks. Activity and background checks go to the AppState singleton. The remaining methods open
 * the dialer, app settings or another app, and query GPS, Bluetooth and installed packages.
 */
package com.cytavel.publicbundle.util;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cytavel.publicbundle.log.LogUtils;
import com.cytavel.publicbundle.observer.model.AppState;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class SystemUtils {
  /**
   * Opened on the first isPrivacyAgreed call with a non-null context and reused for every later
   * context.
   */
  private static SharedPreferences prefs;
  private static String subscriberId;
  /**
   * Counts read attempts that passed the permission checks, shared across all callers.
   */
  private static final AtomicInteger subscriberIdAttempts = new AtomicInteger();

  public static String getSubscriberIdSafe(Context context) {
    if (!TextUtils.isEmpty(subscriberId)) {
      return subscriberId;
    } else if (context == null || !hasPhoneStatePermission(context) || subscriberIdAttempts.getAndIncrement() >= 2) {
      return "";
    }
    try {
      // On API 29 and above nothing is read or cached, although the attempt has already been
      // counted.
      if (Build.VERSION.SDK_INT >= 29) {
        // Android Q 及以上不再读取 SubscriberId
        return "";
      } else {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        subscriberId = telephonyManager.getSubscriberId();
        LogUtils.logInfoWithTag("SystemUtils", "敏感函数调用 getSubscriberId: " + subscriberId);
      }
    } catch (Exception ignored) {
    }
    // Returns the cached field, which stays null if the read threw or returned null.
    return subscriberId;
  }

  /**
   * 获取栈顶Activity
   * {@link #getTopActivityName()}
   *
   * @param context
   * @param flag 未使用
   * @return
   */
  @Deprecated
  public static String getTopActivityNameCompat(Context context, boolean flag) {
    return getTopActivityName();
  }

  /**
   * 拨打电话
   *
   * @param mContext
   * @param telNumber
   */
  public static void dialPhone(Context mContext, String telNumber) {
    Uri uri = Uri.parse("tel:" + telNumber);
    // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
    mContext.startActivity(new Intent(Intent.ACTION_DIAL, uri));
  }

  /**
   * 设备id
   */
  private static String deviceId = null;
  private static final AtomicInteger deviceIdAttempts = new AtomicInteger();

  public static String getTopActivityName() {
    return AppState.getInstance().getTopActivity();
  }

  /**
   * 启动app
   *
   * @param context
   * @param pkg   包名
   * @param bundle
   */
  public static void launchApp(Context context, String pkg, Bundle bundle) {
    try {
      // getLaunchIntentForPackage returns null for a package that is not installed or has no
      // launcher activity, and then nothing is started.
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
      if (intent != null) {
        if (bundle != null) {
          intent.putExtras(bundle);
        }
        context.startActivity(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * 判断当前activity是否在栈顶
   *
   * @param activityName
   * @return
   */
  public static boolean isTopActivity(String activityName) {
    String topActivity = SystemUtils.getTopActivityName();
    if (topActivity == null) {
      return false;
    }
    // Case-insensitive match against the name AppState reports; a null top activity gives false.
    if (topActivity.equalsIgnoreCase(activityName)) {
      return true;
    }
    return false;
  }

  /**
   * 获取唯一id
   * {@link #getDeviceId}
   *
   * @param context
   * @return
   */
  @Deprecated
  public static String getDeviceIdCompat(Context context) {
    return getDeviceId(context);
  }

  /**
   * Whether the app has a live activity: the last one resumed is not yet destroyed.
   */
  public static boolean isAppAlive(Context context) {
    // context is not used; the answer depends only on whether AppState reports a top activity.
    return getTopActivityName() != null;
  }

  /**
   * 已经是在后台
   * @return
   */
  public static boolean isBackground() {
    return AppState.getInstance().isBackGround();
  }

  /**
   *  获取当前Activity是否在栈顶
   * {@link #isTopActivity}
   * @param context
   * @param activityName
   * @return
   */
  @Deprecated
  public static boolean isTopActivityCompat(Context context, String activityName) {
    return isTopActivity(activityName);
  }



  /**
   * 获取当前Activity是否在后台
   * @param context
   * @return
   */
  @Deprecated
  public static boolean isBackgroundCompat(Context context) {
    return isBackground();
  }

  /**
   * 敏感函数调用之前，需要做权限和用户隐私政策的拦截
   *
   * @return 需要使用到 READ_PHONE_STATE 权限
   */
  public static String getDeviceId(Context context) {
    if (!TextUtils.isEmpty(deviceId)) {
      return deviceId;
    } else if (context == null || !hasPhoneStatePermission(context) || deviceIdAttempts.getAndIncrement() >= 2) {
      return "";
    }
    try {
      if (Build.VERSION.SDK_INT >= 29) {
        // From API 29 the value is ANDROID_ID instead of a telephony identifier, yet the same
        // permission and privacy checks above still apply.
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      } else {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
          // getImei exists from API 26; older versions use getDeviceId.
          if (Build.VERSION.SDK_INT >= 26) {
            deviceId = telephonyManager.getImei();
          } else {
            deviceId = telephonyManager.getDeviceId();
          }
        }
      }
      LogUtils.logInfoWithTag("SystemUtils", "敏感函数调用 getImei getDeviceId : " + deviceId);
    } catch (Exception e) {
    }
    // Stays null if the service was missing or the read threw, and a null result is not cached.
    return deviceId;
  }

  /**
   * @param context
   * @param packageName
   * @return 判断应用是否安装
   */
  public static boolean isAppInstalled(Context context, String packageName) {
    final PackageManager packageManager = context.getPackageManager();
    // Flags 0 return basic PackageInfo for every package visible to this app, and the method then
    // scans for packageName.
    List<PackageInfo> installedPackages = packageManager.getInstalledPackages(0);
    List<String> packageList = new ArrayList<>();
    if (installedPackages != null) {
      for (int i = 0; i < installedPackages.size(); i++) {
        packageList.add(installedPackages.get(i).packageName);
      }
    }
    return packageList.contains(packageName);
  }

  /**
   * 是否同意隐私政策协议
   *
   * @param context
   * @return
   */
  public static boolean isPrivacyAgreed(Context context) {
    if (context == null) {
      return false;
    }
    if (prefs == null) {
      prefs = context.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE);
    }
    // Reads false until the agreement flag has been stored as true.
    return prefs.getBoolean("sp_is_user_agree_privacy", false);
  }

  /**
   * GPS定位是否开启
   *
   * @param context
   * @return
   */
  public static boolean isGpsEnabled(Context context) {
    try {
      // Uses the application context so the lookup does not keep a reference to an Activity.
      context = context.getApplicationContext();
      LocationManager locationManager
              = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
      // 如果GPS开启， 则返回true，否则返回false
      if (locationManager != null) {
        // Reports only whether the GPS provider is enabled, not whether location permission is
        // granted.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      }
    } catch (Exception e) {
      LogUtils.logWithThrowable("get gps enable error!", e);
      return false;
    }
    return false;
  }

  /**
   * @param context
   * @return
   */
  public static BluetoothAdapter getBluetoothAdapter(final Context context) {
    BluetoothAdapter adapter;
    // API 17 and below use the static default adapter, and later versions ask BluetoothManager.
    // The adapter can be null on devices without Bluetooth.
    if (Build.VERSION.SDK_INT <= 17) {
      //noinspection deprecation
      adapter = BluetoothAdapter.getDefaultAdapter();
    } else {
      BluetoothManager bluetoothManager =
              (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
      adapter = bluetoothManager.getAdapter();
    }

    return adapter;
  }

  /**
   * @param context 跳转到设置Manage
   */
  public static void openAppSettings(Context context) {
    Intent intent = new Intent();
    // NEW_TASK allows starting the settings screen from a context that is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
    intent.setData(Uri.fromParts("package", context.getPackageName(), null));
    context.startActivity(intent);
  }

  private static Boolean hasPhoneStatePermission(Context context) {
    if (context == null) {
      return false;
    }
    boolean isAgreePrivacy = isPrivacyAgreed(context);
    // True only when the runtime permission is granted and the user has agreed to the privacy
    // policy.
    return AndPermission.hasPermissions(context, Manifest.permission.READ_PHONE_STATE) && isAgreePrivacy;
  }
}
