/*
 * Reports whether a path names an existing file or directory, using File.exists.
 */
package com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox;

import java.io.File;

public class FileChecker {

    // 检查指定路径的文件是否存在
    public static boolean fileExists(String filePath) {
        File file = new File(filePath);
        return file.exists();
    }
}
