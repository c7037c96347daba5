/*
 * Gathers many device, system, network and security readings in three groups, runs the groups in
 * parallel on a shared pool, and returns each group as AES-encrypted JSON text keyed by its part
 * name. collectDeviceInfo passes the groups through submitPart and runPart to collectPart, then
 * waits for them under a time budget read from the config center. Each reading is caught on its
 * own, so a failing probe becomes error text under its key instead of ending the group. The map is
 * filled only after all three groups arrive; on a timeout, an interruption or a task failure it
 * comes back empty.
 */
package com.cytavel.devicefingerprint.fingerprint;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebSettings;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.devicefingerprint.fingerprint.basic.AccessibilityInfo;
import com.cytavel.devicefingerprint.fingerprint.basic.BuildInfoReader;
import com.cytavel.devicefingerprint.fingerprint.basic.DisplayInfo;
import com.cytavel.devicefingerprint.fingerprint.basic.LocaleTimeInfo;
import com.cytavel.devicefingerprint.fingerprint.basic.PhoneInfo;
import com.cytavel.devicefingerprint.fingerprint.basic.RootChecker;
import com.cytavel.devicefingerprint.fingerprint.basic.SystemPropertyUtils;
import com.cytavel.devicefingerprint.fingerprint.basic.WifiInfo2;
import com.cytavel.devicefingerprint.fingerprint.c.AudioInfo;
import com.cytavel.devicefingerprint.fingerprint.c.CameraInfo;
import com.cytavel.devicefingerprint.fingerprint.c.CpuInfo;
import com.cytavel.devicefingerprint.fingerprint.c.DebugInfo;
import com.cytavel.devicefingerprint.fingerprint.c.DeviceIdCollector;
import com.cytavel.devicefingerprint.fingerprint.c.ExtraInfoCollector;
import com.cytavel.devicefingerprint.fingerprint.c.NetworkInfo2;
import com.cytavel.devicefingerprint.fingerprint.c.SensorCollector;
import com.cytavel.devicefingerprint.fingerprint.extra.StorageInfo;
import com.cytavel.devicefingerprint.fingerprint.c.ThermalCollector;
import com.cytavel.devicefingerprint.fingerprint.check.checkfakelocation;
import com.cytavel.devicefingerprint.fingerprint.util.FileReader2;
import com.cytavel.devicefingerprint.fingerprint.location.MockUtils;

import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class DeviceInfoCollector {
    /**
     * Shared by every call, and one call fills all three threads. Tasks from an overlapping call,
     * or tasks still running from a call that timed out, make later tasks queue and use up part of
     * their time budget.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(3); // 三个任务并行执行

    /**
     * One instance serves every Part3 run, so isEmulator may be called from pool threads of
     * overlapping calls.
     */
    private static com.cytavel.atlas.application.task.security.emulator.EmulatorChecker emulatorChecker = new com.cytavel.atlas.application.task.security.emulator.EmulatorChecker(); // 模拟器检测

    /**
     * Returns the wait budget in milliseconds from the config value under module "hitch". Null,
     * empty or non-numeric text gives 5000: for example "3000" gives 3000 and "3s" gives 5000.
     * Zero or negative numbers are used as read, and then any group not yet finished makes
     * collectDeviceInfo time out at once.
     */
    private static long getCollectTimeout(){
        // getString receives "8000" as its second argument, and whatever text it returns is parsed
        // below.
        String collectTimedOut = ConfigCenterManager.getInstance().getModuleTweak("hitch").getString("hitch_get_finger_control_time","8000");

        long timedOut =5000;


        if (collectTimedOut==null || collectTimedOut.isEmpty()){
            timedOut = 5000; // 默认5秒
        }else{
            try{
                timedOut = Long.parseLong(collectTimedOut);
            }catch (NumberFormatException e){
                timedOut = 5000; // 默认5秒
            }
        }
        Log.e("okhttp,xxxx/xx","实时采集时间: "+timedOut);
        return timedOut;

    }
    /**
     * Returns a map with the keys Part1, Part2 and Part3, each holding the Base64 AES ciphertext
     * of that group's JSON, or an empty map. Encryption errors from putPart are not among the
     * caught exceptions, so they leave this method as thrown.
     */
    public static HashMap<String,String> collectDeviceInfo(Context context) throws Exception{
        HashMap<String,String> deviceInfoMap = new HashMap<>(); // 存放设备信息

        // All three groups are submitted before any wait, so they run at the same time when pool
        // threads are free.
        try {

            // 提交三个部分的数据采集任务
            Future<JSONObject> future1 = submitPart("Part1", context);
            Future<JSONObject> future2 = submitPart("Part2", context);
            Future<JSONObject> future3 = submitPart("Part3", context);

            // The clock starts before the config read, so the time spent in getCollectTimeout
            // counts against the budget.
            long start = System.currentTimeMillis(); //主线程计时器
            long timeout = getCollectTimeout();



            // Part1 may use the whole budget. A TimeoutException here skips the other two waits.
            JSONObject part1 = future1.get(timeout, TimeUnit.MILLISECONDS); // 获取第一个任务的结果
            // 检查是否有时间继续等待其他任务完成
            if (System.currentTimeMillis() - start < timeout) {
                // Each later wait gets only the time that is left. With a 5000 ms budget and Part1
                // done at 3200 ms, Part2 waits up to 1800 ms; if Part2 arrives at 4000 ms, Part3
                // waits up to 1000 ms. The remainder is computed again for each wait, so a value
                // at or below zero times out unless the task is already done.
                JSONObject part2 = future2.get(timeout - (System.currentTimeMillis() - start), TimeUnit.MILLISECONDS); // 获取第二个任务的结果
                JSONObject part3 = future3.get(timeout - (System.currentTimeMillis() - start), TimeUnit.MILLISECONDS); // 获取第三个任务的结果

                // 合并所有部分的数据
                putPart("Part1", part1, deviceInfoMap);
                // These merges run only after all three results are in hand, so the returned map
                // never holds a subset of the groups.
                putPart("Part2", part2, deviceInfoMap);
                putPart("Part3", part3, deviceInfoMap);
                return deviceInfoMap;
            } else {
                // 超时，清空数据并返回空结果
                deviceInfoMap.clear();
                // Reached when Part1 arrived just as the budget ran out; the map is still empty at
                // this point.
                return deviceInfoMap;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that was cleared when InterruptedException was thrown,
            // so the caller can still see it.
            Thread.currentThread().interrupt(); // 保留线程中断状态
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            // 超时，清空数据并返回空结果
            deviceInfoMap.clear();
        }
        // Every caught path ends here with an empty map. The futures are not cancelled, so their
        // tasks keep running on the pool and their results are dropped.
        return deviceInfoMap;

    }
    /**
     * Builds one group's JSON on the pool thread that runs it. Each probe has its own try block:
     * on failure the key gets "获取失败" plus the exception message, which reads "null" when the
     * exception has no message. Part1 and the first seven Part2 keys put a full-width colon after
     * "获取失败"; the rest of Part2 and all of Part3 use no colon. A probe that returns null leaves
     * its key out, because JSONObject.put removes the name for a null value.
     */
    private static JSONObject collectPart(String partName, Context context) throws Exception {
        JSONObject deviceInfoJSON = new JSONObject(); // 存放设备信息

        switch (partName) {
            case "Part1":
                try {
                    // boot_id keeps the same value until the next boot. Each read of
                    // /proc/sys/kernel/random/uuid yields a new random UUID, so uuid differs on
                    // every call.
                    deviceInfoJSON.put("boot_id", FileReader2.readFile("/proc/sys/kernel/random/boot_id"));
                } catch (Exception e) {
                    deviceInfoJSON.put("boot_id", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("uuid", FileReader2.readFile("/proc/sys/kernel/random/uuid"));
                } catch (Exception e) {
                    deviceInfoJSON.put("uuid", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("Launcher", PhoneInfo.getLauncher(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("Launcher", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("机型", PhoneInfo.getModel());
                } catch (Exception e) {
                    deviceInfoJSON.put("机型", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("无障碍列表", AccessibilityInfo.getAccessibilityServices(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("无障碍列表", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("电量", PhoneInfo.getBatteryLevel(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("电量", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("获取手机id IMEI SIm", DeviceIdCollector.collectDeviceIds(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("获取手机id IMEI SIm", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("自身wifi信息", WifiInfo2.getCurrentWifi(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("自身wifi信息", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("获取附近wifi信息", WifiInfo2.getNearbyWifi(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("获取附近wifi信息", "获取失败：" + e.getMessage());
                }
                try {
                    // Both properties are joined with labels and no separator. If either lookup
                    // throws, the whole value becomes the error text.
                    deviceInfoJSON.put("cpu", "架构 : " + SystemPropertyUtils.get("ro.product.cpu.abi") + "支持的架构 ： " + SystemPropertyUtils.get("ro.product.cpu.abilist"));
                } catch (Exception e) {
                    deviceInfoJSON.put("cpu", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("架构信息", SystemPropertyUtils.runCommand("uname -m"));
                } catch (Exception e) {
                    deviceInfoJSON.put("架构信息", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("电池电量，电池健康度", ExtraInfoCollector.collect(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("电池电量，电池健康度", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("网卡信息", NetworkInfo2.getNetworkInterfaces(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("网卡信息", "获取失败：" + e.getMessage());
                }
                try {
                    // The key ends with a space, and readers must match it exactly.
                    deviceInfoJSON.put("设备标识 ", WebSettings.getDefaultUserAgent(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("设备标识 ", "获取失败：" + e.getMessage());
                }
                break;
            case "Part2":
                try {
                    // Settings.System.getInt without a default throws SettingNotFoundException
                    // when the setting is absent, and the catch turns that into the error text.
                    // The value is stored as a number.
                    int brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
                    deviceInfoJSON.put("屏幕亮度", brightness);
                } catch (Exception e) {
                    deviceInfoJSON.put("屏幕亮度", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("获取cpu架温度信息", CpuInfo.getCpuInfo(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("获取cpu架温度信息", "获取失败：" + e.getMessage());
                }
                try {
                    // This probe runs right after CpuInfo in the same group, so a slow thermal
                    // read delays only Part2, not Part1 or Part3.
                    deviceInfoJSON.put("获取cpu温度", ThermalCollector.collectThermalZones());
                } catch (Exception e) {
                    deviceInfoJSON.put("获取cpu温度", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("制造商", Build.MANUFACTURER);
                } catch (Exception e) {
                    deviceInfoJSON.put("制造商", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("时区", LocaleTimeInfo.getTimeZone());
                } catch (Exception e) {
                    deviceInfoJSON.put("时区", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("运行时间", LocaleTimeInfo.getUptime());
                } catch (Exception e) {
                    deviceInfoJSON.put("运行时间", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("是否被root", RootChecker.isRooted(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("是否被root", "获取失败：" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("型号", Build.MODEL);
                } catch (Exception e) {
                    deviceInfoJSON.put("型号", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("品牌", Build.BRAND);
                } catch (Exception e) {
                    deviceInfoJSON.put("品牌", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("安卓版本（发布版本）", Build.VERSION.RELEASE);
                } catch (Exception e) {
                    deviceInfoJSON.put("安卓版本（发布版本）", "获取失败" + e.getMessage());
                }
                try {
                    // Stored as a JSON number, unlike the release string above.
                    deviceInfoJSON.put("API", Build.VERSION.SDK_INT);
                } catch (Exception e) {
                    deviceInfoJSON.put("API", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("开发代号", Build.VERSION.CODENAME);
                } catch (Exception e) {
                    deviceInfoJSON.put("开发代号", "获取失败" + e.getMessage());
                }
                try {
                    // The dpi value and the density bucket are joined as the dpi followed by the
                    // bucket in parentheses.
                    deviceInfoJSON.put("密度", DisplayInfo.getDensityDpi(context) + " (" + DisplayInfo.getDensityBucket(context) + ")");
                } catch (Exception e) {
                    deviceInfoJSON.put("密度", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("设备", Build.DEVICE);
                } catch (Exception e) {
                    deviceInfoJSON.put("设备", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("产品", Build.PRODUCT);
                } catch (Exception e) {
                    deviceInfoJSON.put("产品", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("主板", Build.BOARD);
                } catch (Exception e) {
                    deviceInfoJSON.put("主板", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("版本号", Build.ID);
                } catch (Exception e) {
                    deviceInfoJSON.put("版本号", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("Java VM", System.getProperty("java.vm.version"));
                } catch (Exception e) {
                    deviceInfoJSON.put("Java VM", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("安全补丁级别", SystemPropertyUtils.get("ro.build.version.security_patch"));
                } catch (Exception e) {
                    deviceInfoJSON.put("安全补丁级别", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("基带", SystemPropertyUtils.get("gsm.version.baseband"));
                } catch (Exception e) {
                    deviceInfoJSON.put("基带", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("构件类型", Build.TYPE);
                } catch (Exception e) {
                    deviceInfoJSON.put("构件类型", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("增量版本", SystemPropertyUtils.get("ro.build.version.incremental"));
                } catch (Exception e) {
                    deviceInfoJSON.put("增量版本", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("描述", SystemPropertyUtils.get("ro.build.description"));
                } catch (Exception e) {
                    deviceInfoJSON.put("描述", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("指纹", Build.FINGERPRINT);
                } catch (Exception e) {
                    deviceInfoJSON.put("指纹", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("构建者", SystemPropertyUtils.get("ro.build.host"));
                } catch (Exception e) {
                    deviceInfoJSON.put("构建者", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("语言", LocaleTimeInfo.getLanguage(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("语言", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("隐藏状态栏", DisplayInfo.isStatusBarHidden(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("隐藏状态栏", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("开启导航栏", DisplayInfo.hasNavigationBar(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("开启导航栏", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("SD卡启用", BuildInfoReader.isSdCardEnabled());
                } catch (Exception e) {
                    deviceInfoJSON.put("SD卡启用", "获取失败" + e.getMessage());
                }
                try {
                    // Four size readings are joined into one labelled string with no separator
                    // between them. If any one fails, all four are replaced by the error text.
                    deviceInfoJSON.put("尺寸", "尺寸 1 : " + DisplayInfo.getPhysicalSize(context) + "尺寸 2 : " + DisplayInfo.getRealSize(context) + "尺寸 3 : " + DisplayInfo.getWindowSize(context) + "尺寸 4 ： " + DisplayInfo.getScreenDiagonal(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("尺寸", "获取失败" + e.getMessage());
                }
                try {
                    // Stores the same getDensityDpi value that also opens the 密度 entry.
                    deviceInfoJSON.put("手机尺寸大小", DisplayInfo.getDensityDpi(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("手机尺寸大小", "获取失败" + e.getMessage());
                }
                break;
            case "Part3":
                try {
                    deviceInfoJSON.put("手机密度", DisplayInfo.getDensity(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("手机密度", "获取失败" + e.getMessage());
                }
                try {
                    // Width and height come from two separate calls and are joined with x.
                    deviceInfoJSON.put("分辨率", DisplayInfo.getScreenWidth(context) + "x" + String.valueOf(DisplayInfo.getScreenHeight(context)));
                } catch (Exception e) {
                    deviceInfoJSON.put("分辨率", "获取失败" + e.getMessage());
                }
                try {
                    // Part3 must finish before the overall budget ends, because its wait gets only
                    // the time left after Part1 and Part2.
                    deviceInfoJSON.put("照相机参数", CameraInfo.getCameraParams(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("照相机参数", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("音频", AudioInfo.getAudioInfo());
                } catch (Exception e) {
                    deviceInfoJSON.put("音频", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("获取传感器信息", SensorCollector.collectSensors(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("获取传感器信息", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("信号强度", NetworkInfo2.getSignalStrength(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("信号强度", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("声卡型号", PhoneInfo.getSoundCard());
                } catch (Exception e) {
                    deviceInfoJSON.put("声卡型号", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("驱动程序", SystemPropertyUtils.get("ro.hardware"));
                } catch (Exception e) {
                    deviceInfoJSON.put("驱动程序", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("设备存储信息", StorageInfo.getStorageInfo(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("设备存储信息", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("su版本", PhoneInfo.getSuVersion());
                } catch (Exception e) {
                    deviceInfoJSON.put("su版本", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("判断调试", DebugInfo.checkDebug(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("判断调试", "获取失败" + e.getMessage());
                }
                try {
                    // Appending an empty string stores the result as text, unlike the root check,
                    // which stores whatever isRooted returns.
                    deviceInfoJSON.put("是否是虚拟机", emulatorChecker.isEmulator(context) + "");
                } catch (Exception e) {
                    deviceInfoJSON.put("是否是虚拟机", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("是否存在获取虚拟定位权限的app", checkfakelocation.findMockLocationApps(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("是否存在获取虚拟定位权限的app", "获取失败" + e.getMessage());
                }
                try {
                    deviceInfoJSON.put("是否开启了虚拟定位", MockUtils.collectMockLocationInfo(context));
                } catch (Exception e) {
                    deviceInfoJSON.put("是否开启了虚拟定位", "获取失败" + e.getMessage());
                }
                break;
            default:
                // Only the three names used by collectDeviceInfo reach this switch. Any other name
                // throws, and that surfaces there as an ExecutionException.
                throw new IllegalArgumentException("Invalid partName: " + partName);
        }

        return deviceInfoJSON;
    }

    private static void putPart(String partName, JSONObject part, HashMap<String,String> deviceInfoMap) throws Exception {
        if (part != null) {
            // Stores the Base64 ciphertext of the group's whole JSON text under the part name; a
            // null part adds no key.
            deviceInfoMap.put(partName, String.valueOf(AesCipher.encrypt(part.toString())));

        }
    }

    private static Future<JSONObject> submitPart(String partName, Context context) {
        // The lambda captures the part name and the context, and both stay referenced until the
        // task ends, even after a wait has timed out.
        Callable<JSONObject> task = () -> runPart(partName, context);
        return executor.submit(task); // 提交数据采集任务给线程池执行
    }

    private static JSONObject runPart(String partName, Context context) throws Exception {
        // Exceptions from collectPart are held by the future and rethrown by get wrapped in an
        // ExecutionException.
        return collectPart(partName, context); // 执行数据采集任务并返回结果
    }
}
