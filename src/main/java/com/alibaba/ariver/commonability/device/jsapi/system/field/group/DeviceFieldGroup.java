/*
 * Supplies two device fields, performance and storage, for a system-info field group.
 * getFieldNames declares the keys, and putFieldValues fills the same keys into the results map.
 * Performance comes from the RVCommonAbilityProxy implementation looked up through RVProxy.
 * Storage is the total size of the data partition, formatted as text, or an empty string when it
 * can't be read.
 */
package com.alibaba.ariver.commonability.device.jsapi.system.field.group;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.core.util.AOMPDeviceUtils;
import com.alibaba.ariver.commonability.device.jsapi.system.field.base.BaseFieldGroup;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class DeviceFieldGroup extends BaseFieldGroup {
    @Override
    protected final void putFieldValues(App app, Map<String, Object> results) {
        results.put("performance", RVProxy.get(RVCommonAbilityProxy.class).getDevicePerformance());
        results.put("storage", getInternalMemorySize());
    }

    private static String getInternalMemorySize() {
        // The long-valued StatFs getters used below need JELLY_BEAN_MR2, so older devices report
        // storage as an empty string.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return "";
        }
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long totalBlocks = stat.getBlockCountLong();
            // Total bytes are block count times block size; for example, 1,000,000 blocks of 4096
            // bytes give 4,096,000,000 bytes before formatting.
            return AOMPDeviceUtils.formatFileSize(totalBlocks * blockSize);
        } catch (Throwable throwable) {
            RVLogger.e("CommonAbility#DeviceFieldGroup", "getInternalMemorySize...", throwable);
            return "";
        }
    }

    @Override
    public final List<String> getFieldNames() {
        // These names must stay identical to the keys written in putFieldValues.
        List<String> fieldNames = new ArrayList<>(2);
        fieldNames.add("performance");
        fieldNames.add("storage");
        return fieldNames;
    }
}
