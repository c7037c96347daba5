/*
 * File and bitmap helpers. They downscale a bitmap to fit a size budget and resolve app storage
 * directories, either with a trailing separator or with a fallback to internal storage. They also
 * create, rename or recursively delete files. The directory getters return null when external
 * storage is unavailable, and the file operations return false when nothing was done.
 */
package com.cytavel.publicbundle.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;

import com.cytavel.publicbundle.log.LogUtils;

import java.io.File;
import java.io.IOException;

/**
* 文件相关
*/
public final class FileUtils2 {

    /**
     * 1KB 对应的字节数
     */
    static private final double KB = 1000.0;

    static public Bitmap scaleBitmap(double maxSizeInKb, Bitmap originalBitmap) {
        // maxLen is the side of a square whose area equals the budget times KB. For 100 KB,
        // sqrt(100 * 1000) is about 316, so neither side may exceed about 316.
        double maxLen = Math.sqrt(maxSizeInKb * KB);

        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        if (width > maxLen || height > maxLen) {
            Matrix matrix = new Matrix();
            // Taking the smaller ratio keeps the aspect ratio and brings both sides within maxLen.
            // For example, a 1000x500 bitmap with maxLen 316 scales by 0.316 to about 316x158.
            float scaleRate = (float) Math.min(maxLen / width, maxLen / height);
            matrix.postScale(scaleRate, scaleRate);
            Bitmap newBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, width, height, matrix, true);
            return newBitmap;
        }
        // A bitmap already within maxLen on both sides is returned as the same object.
        return originalBitmap;
    }


    /**
     * 保留旧的调用方式
     *
     * {@link #getAppFilesDirPath(Context)}
     */
    @Deprecated
    public static String getLegacyAppDirectory() {
        return new File(Environment.getExternalStorageDirectory(),
                "EasyBike").getPath();
    }

    public static String getExternalCacheDirPath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir != null) {
            String dirPath = dir.getPath();
            // Ensures a trailing separator so callers can append file names directly.
            return dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        } else {
            // getExternalCacheDir returns null when shared storage is not currently available.
            return null;
        }
    }

    public static String getExternalFilesDirPath(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        if (dir != null) {
            String dirPath = dir.getPath();
            return dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        } else {
            return null;
        }
    }

    public static boolean createFileIfAbsent(File file) {
        if (!file.exists()) {
            try {
                // createNewFile returns false if the file appeared in the meantime, and throws
                // IOException if the parent directory is missing. Both cases end in false here.
                return file.createNewFile();
            } catch (IOException e) {
                //do nothing
            } catch (Exception e) {
                LogUtils.logError("createFile failed ,message: " + e.getMessage());
            }
            return false;
        } else {
            return true;
        }
    }

    public static boolean renameFile(String oldFilePathName, String newFilePathName) {
        File file = new File(oldFilePathName);
        // Directories and missing paths are refused. renameTo can also return false, for example
        // when moving across filesystems.
        if (file.exists() && !file.isDirectory()) {
            File newFile = new File(newFilePathName);
            return file.renameTo(newFile);
        } else {
            System.out.println("File does not exist: " + oldFilePathName);
            return false;
        }
    }

    /**
     * 返回app的文件路径，外部文件目录不可用时使用内部文件目录
     * @param context
     */
    public static String getAppFilesDirPath(Context context){
        final File parent = context.getExternalFilesDir("EasyBike");
        // Falls back to the internal files directory when external storage is unavailable, so a
        // path is always returned.
        final File dirFile = parent != null ? parent : context.getFilesDir();
        return dirFile.getPath();
    }

    /**
     * 递归删除文件
     * @param file
     */
    public static boolean deleteRecursively(File file) {
        Log.i("FileUtils","delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            // 如果是文件删除，否则递归删除文件夹内的东西
            if (file.isFile()) {
                return file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File file2 : files) {
                        // Results for the children are ignored. If any child was left behind, the
                        // final delete of the non-empty directory returns false.
                        deleteRecursively(file2);
                    }
                }
            }
            return file.delete();
        }
        // A path that does not exist gives false.
        return false;
    }
}
