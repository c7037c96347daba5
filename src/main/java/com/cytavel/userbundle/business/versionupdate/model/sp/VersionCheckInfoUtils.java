/*
 * Keeps the last version check result as JSON in shared preferences under "sp_version_info" and
 * answers two questions about it: whether the update dialog should show, and whether a suggested
 * update was already popped for a version. save writes or clears the stored JSON.
 * getVersionCheckResult and isShowUpdateVersionDialog read it back. markSuggestUpdate and hasPop
 * share a per-version boolean key made by appending the version to DUPLICATED_POP_KEY.
 */
package com.cytavel.userbundle.business.versionupdate.model.sp;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;

public class VersionCheckInfoUtils {

    /**
     * Prefix for per-version flags; for version "5.2" the key becomes "duplicated_pop_key5.2", so
     * each version is tracked on its own and clear does not touch these keys.
     */
    static final String DUPLICATED_POP_KEY = "duplicated_pop_key";

    private VersionCheckInfoUtils() {
        // Throwing here blocks creating instances even through reflection.
        throw new IllegalStateException("Utility class");
    }

    public static void clear(Context context) {
        SharedPrefsHelper.getInstance(context).remove("sp_version_info");
    }

    private static String getVersionCheckInfo(Context context) {
        return SharedPrefsHelper.getInstance(context).getStringOrNull("sp_version_info");
    }

    public static VersionCheckResult getVersionCheckResult(Context context) {
        String versionCheckInfo = getVersionCheckInfo(context);
        return JsonUtils2.fromJson(versionCheckInfo, VersionCheckResult.class);
    }

    public static boolean hasPop(Context context, VersionCheckResult checkResult) {
        if (checkResult != null) {
            // A version that was never marked reads as false, the default passed here.
            return SharedPrefsHelper.getInstance(context).getBoolean(DUPLICATED_POP_KEY + checkResult.getVersion(), false);
        }
        return false;
    }

    /**
     * 是否弹框对话框
     */
    public static boolean isShowUpdateVersionDialog(Context context) {
        String versionCheckInfoModel = VersionCheckInfoUtils.getVersionCheckInfo(context);
        if (versionCheckInfoModel == null) {
            return false;
        }
        VersionCheckResult result = JsonUtils2.fromJson(versionCheckInfoModel, VersionCheckResult.class);
        // Shows only when needRemind is anything but 0 and updateType is anything but 0; e.g.
        // needRemind 1 with updateType 2 gives true, while updateType 0 gives false.
        return result != null && result.getNeedRemind() != VersionCheckResult.NO_NEED_REMIND
                && result.getUpdateType() != VersionCheckResult.CHECK_VERSION_NO_UPDATE;
    }

    public static void markSuggestUpdate(Context context, VersionCheckResult checkResult) {
        if (checkResult != null && !TextUtils.isEmpty(checkResult.getVersion())) {
            // Only suggested updates are marked, so hasPop stays false for forced updates and
            // their dialog is not suppressed by this flag.
            if (checkResult.getUpdateType() == VersionCheckResult.CHECK_VERSION_SUGGEST_UPDATE) {
                SharedPrefsHelper.getInstance(context).putBoolean2(DUPLICATED_POP_KEY + checkResult.getVersion(), true);
            }
        }
    }

    public static void save(Context context, Model model) {
        if (model != null) {
            // A null model removes the stored entry instead of writing, so later reads find
            // nothing.
            SharedPrefsHelper.getInstance(context).putString2("sp_version_info", JsonUtils2.toJson(model));
        } else {
            clear(context);
        }
    }
}
