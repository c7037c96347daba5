package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Builds the intent that takes a photo or video, picks an image or a file for a page. A capture
 * writes to a new MediaStore entry whose Uri the callback gets; a pick returns its data in the
 * result intent. onFailed when no app on the device takes the intent.
 */
public final class SystemMediaUtils {
    public enum StartMediaType {
        IMAGE_CAMERA, VIDEO_CAMERA, FILE_PICK, IMAGE_CAMERA_AND_PICK
    }

    public interface MediaCallback {
        void onFailed(int errorCode, String errorMsg);

        void onSuccess(Intent pickIntent, Uri uri, File file);
    }

    private SystemMediaUtils() {
    }

    public static void startMedia(Activity activity, StartMediaType type, MediaCallback callback) {
        if (activity == null) {
            callback.onFailed(-1, "no activity");
            return;
        }
        Uri uri = null;
        Intent intent;
        switch (type) {
            case IMAGE_CAMERA:
                uri = newMediaUri(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
                break;
            case VIDEO_CAMERA:
                uri = newMediaUri(activity, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4");
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
                break;
            case FILE_PICK:
                intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
                break;
            default:
                uri = newMediaUri(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
                Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent = Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
                break;
        }
        if (type != StartMediaType.IMAGE_CAMERA_AND_PICK
                && intent.resolveActivity(activity.getPackageManager()) == null) {
            callback.onFailed(-1, "no app takes " + intent.getAction());
            return;
        }
        callback.onSuccess(intent, uri, null);
    }

    private static Uri newMediaUri(Context context, Uri collection, String mimeType) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "media_" + System.currentTimeMillis());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        try {
            return context.getContentResolver().insert(collection, values);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** A new file name + suffix in the app's folder of that kind (Environment.DIRECTORY_*). */
    public static File createMediaFile(Context context, String name, String suffix, String directory) throws IOException {
        File dir = context.getExternalFilesDir(directory == null ? Environment.DIRECTORY_PICTURES : directory);
        if (dir == null) {
            dir = new File(context.getFilesDir(), directory == null ? "media" : directory);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        File file = new File(dir, name + suffix);
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
        return file;
    }
}
