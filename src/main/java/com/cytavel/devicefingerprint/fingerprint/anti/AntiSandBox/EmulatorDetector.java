/*
 * Decides whether the app runs in an emulator by trying six heuristic checks in a fixed order: CPU
 * architecture, known file paths, the mount table, system properties, sensor count and camera
 * count. isEmulator returns true at the first check that fires and logs its name, so later checks,
 * such as the shell read of /proc/mounts, run only when the earlier ones fail. Each check catches
 * its own exceptions and reports false, so an error never marks the device as an emulator.
 */
package com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import java.util.List;

public class EmulatorDetector {

    /**
     * Needed by the sensor and camera checks to reach system services.
     */
    private Context context;

    public EmulatorDetector(Context context) {
        this.context = context;
    }

    // 检查系统架构
    private boolean checkArchitecture() {
        try {
            String arch = System.getProperty("os.arch");
            // For example, "x86_64" gives true and "aarch64" gives false; a missing property gives
            // false.
            return arch != null && (arch.contains("x86_64") || arch.contains("x86"));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 检查常见模拟器的文件路径
    private boolean checkEmulatorFiles() {
        try {
            int count = 0;
            for (String filePath : EmulatorSignatures.EMULATOR_FILES) {
                // Needs more than two hits: if paths A, B and C exist, count reaches 3 at C and
                // returns true, while two hits alone give false.
                if (FileChecker.fileExists(filePath)) {
                    count++;
                    if (count > 2) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {

        }
        return false;
    }

    // 检查挂载信息
    private boolean checkEmulatorMounts() {
        try {
            CommandExecutor.CommandResult result = CommandExecutor.executeCommand("cat /proc/mounts");
            if (result.isSuccess()) {
                String output = result.getSuccessMsg();
                for (String keyword : EmulatorSignatures.MOUNT_KEYWORDS) {
                    // Any single keyword found anywhere in the mount table is enough; a failed
                    // command gives false.
                    if (output.contains(keyword)) {
                        return true;
                    }
                }
            }
        }catch (Exception e) {

        }
        return false;
    }

    // 检查系统属性
    private boolean checkEmulatorProps() {
        try {
            int count = 0;
            for (String props : EmulatorSignatures.PROPERTY_KEYS) {
                // Unset or empty property values do not count toward the threshold.
                String value = PropertyReader.getProperty(props);
                if (value != null && !value.isEmpty()) {
                    count++;
                    if (count >= 3) { // 大于等于3个值不为空，判定为模拟器
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    // 检查传感器
    private boolean checkSensorCount() {
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
                // With 14 sensors this gives true and with 15 it gives false; a null manager gives
                // false.
                return sensorList.size() < 15;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //检测相机数量
    private boolean checkCameraCount() {
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            if (cameraManager != null) {
                String[] cameraList = cameraManager.getCameraIdList();
                // 少于2个摄像头时判定为可能是模拟器
                return cameraList.length < 2;
            }
        } catch (Exception e) {
            // Errors from getCameraIdList, such as CameraAccessException, end here and give false.
            e.printStackTrace();
        }
        return false;
    }

    // 检查是否运行在模拟器中
    public boolean isEmulator() {
        try {
            if (checkArchitecture()){
                // Every branch logs under the same tag, so filtering on it shows which check
                // decided the result.
                Log.d("AntiCheckMockManager", "checkArchitecture: " + "true");
                return true;
            }
            if (checkEmulatorFiles()){
                Log.d("AntiCheckMockManager", "checkEmulatorFiles: " + "true");
                return true;
            }
            if (checkEmulatorMounts()){
                Log.d("AntiCheckMockManager", "checkEmulatorMounts: " + "true");
                return true;
            }
            if (checkEmulatorProps()){
                Log.d("AntiCheckMockManager", "checkEmulatorProps: " + "true");
                return true;
            }
            if (checkSensorCount()){
                Log.d("AntiCheckMockManager", "checkSensorCount: " + "true");
                return true;
            }
            if (checkCameraCount()){
                Log.d("AntiCheckMockManager", "checkCameraCount: " + "true");
                return true;
            }
            // Reached only when none of the six checks fired.
            Log.d("AntiCheckMockManager", "isEmulator: " + "false");
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
