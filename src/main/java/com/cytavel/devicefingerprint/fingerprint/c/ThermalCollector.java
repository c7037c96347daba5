/*
 * Reads the kernel's thermal zones under /sys/class/thermal and returns each zone's type paired
 * with its temp reading, both trimmed. A zone is skipped when its type or temp file reads empty,
 * and a missing directory yields an empty list.
 */
package com.cytavel.devicefingerprint.fingerprint.c;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.cytavel.devicefingerprint.fingerprint.d.FileReader2;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class ThermalCollector {

    public static List<Pair<String, String>> collectThermalZones() {
        List<Pair<String, String>> result = new ArrayList<>();
        File[] files = listFilesFiltered("/sys/class/thermal/", new PrefixFilter("thermal_zone"));
        if (files != null && files.length > 0) {
            for (File file : files) {
                // Type is checked first, so temp is never read for a zone without a name.
                String type = FileReader2.readFileContent(new File(file, "type"));
                if (TextUtils.isEmpty(type)) {
                    continue;
                }
                String content = FileReader2.readFileContent(new File(file, "temp"));
                if (!TextUtils.isEmpty(content)) {
                    result.add(new Pair(type.trim(), content.trim()));
                }
            }
        }
        return result;
    }

    private static File[] listFilesFiltered(String str, FilenameFilter filenameFilter) {
        File file = new File(str);
        // Returns null for a missing path; listFiles can also return null, and the caller treats
        // both as no zones.
        if (file.exists()) {
            return file.listFiles(filenameFilter);
        }
        return null;
    }

    private static class PrefixFilter implements FilenameFilter {

        private String prefix;

        public PrefixFilter(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public boolean accept(File dir, String name) {
            // Case-sensitive prefix match: thermal_zone0 passes, cooling_device0 does not.
            return name.startsWith(prefix);
        }
    }
}
