/*
 * Static helpers for the login screens: they persist and merge the logged-in user's record, start
 * the TCP connection from it, build H5 links and report analytics events. saveLoginInfo and
 * storeLoginInfo write the same JSON to the "sp_user_login_success_userinfo" preferences and to
 * the UserDbHelper DAO, so both stores stay in step. initTcpConnection reads the token, key and
 * guid from a LoginInfo, so it is meant to run after one of those saves. The UI helpers wrap
 * ImmersionBar, EditText and ImageView calls, and the event helpers report through UbtUtil or
 * MobclickAgent.
 */
package com.cytavel.userbundle.login;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;
import android.widget.ImageView;

import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.publicbundle.util.DateUtils2;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.publicbundle.util.StringUtils2;
import com.cytavel.unpaid.UnpaidOrderHelper;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.environment.ServerEnvironment;
import com.cytavel.userbundle.environment.UrlUtils;
import com.cytavel.userbundle.environment.UserComponent;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import com.cytavel.securitykit.encrypt.CryptoUtils;
import com.yanzhenjie.permission.AndPermission;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {

    /**
     * Used by report for the loginFailTime field, so failure times and begin times can be compared
     * down to the millisecond.
     */
    public static String formatTimestamp(Date date) {
        // 精确到毫秒
        return DateUtils2.formatDate(date, "yyyy-MM-dd HH:mm:ss.SSS");
    }

    /**
     * Merges a fresh login into the stored record instead of replacing it, so fields that only the
     * stored copy carries survive a re-login.
     */
    public static LoginInfo saveLoginInfo(Context context, LoginInfo info) {
        SharedPrefsHelper preferences = SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo");
        String loginString = preferences.getStringOrNull("user_login_success_userinfo");
        LoginInfo loginInfo = JsonUtils2.fromJson(loginString, LoginInfo.class);
        //用最新的token等关键数据覆盖已保存的信息
        if (loginInfo != null) {
            // Token, key and ticket are always overwritten, even with empty values, while guid and
            // userNewId below are kept unless the new value is non-empty.
            loginInfo.setToken(info.getToken());
            loginInfo.setKey(info.getKey());
            loginInfo.setTicket(info.getTicket());
            if (!TextUtils.isEmpty(info.getGuid())) {
                loginInfo.setGuid(info.getGuid());
            }
            if (!TextUtils.isEmpty(info.getUserNewId())) {
                loginInfo.setUserNewId(info.getUserNewId());
            }
        } else {
            // With no stored record, the incoming object itself becomes the saved record and the
            // return value.
            loginInfo = info;
        }
        // Mobile is copied in both branches, so the saved record always carries the latest mobile.
        loginInfo.setMobile(info.getMobile());
        String jsonString = JsonUtils2.toJson(loginInfo);
        preferences.putString2("user_login_success_userinfo", jsonString);
        // The same JSON string goes to the DAO as to preferences, so either store can restore the
        // session.
        UserDbHelper.getInstance().getUserDao().saveLoginJson(jsonString);
        UserDbHelper.getInstance().getUserDao().setMobile(info.getMobile());
        return loginInfo;
    }

    /**
     * Unlike saveLoginInfo, this overwrites the stored record with info wholesale, dropping any
     * fields that only the old record held.
     */
    public static void storeLoginInfo(Context context, LoginInfo info) {
        SharedPrefsHelper preferences = SharedPrefsHelper.getInstance(context, "sp_user_login_success_userinfo");
        preferences.putString2("user_login_success_userinfo", JsonUtils2.toJson(info));
        UserDbHelper.getInstance().getUserDao().setMobile(info.getMobile());
        UserDbHelper.getInstance().getUserDao().saveLoginJson(JsonUtils2.toJson(info));
    }

    /**
     * Because of the '*' quantifier, an empty string returns true; "123" is true and "12a" is
     * false.
     */
    public static boolean isDigitsOnly(String str) {
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

    /**
     * Reads the mobile that saveLoginInfo and storeLoginInfo write to the DAO.
     */
    public static boolean hasCachedMobile() {
        return !TextUtils.isEmpty(UserDbHelper.getInstance().getUserDao().getMobile());
    }

    public static void initTcpConnection(Context context, LoginInfo info) {
        ServerEnvironment serverEnvironment = UserComponent.getInstance().getServerEnvironment();
        // Without a configured server environment there is no TCP host or port, so no connection
        // is started.
        if (serverEnvironment == null) {
            return;
        }
        // Credentials come from the login record and the client id from ClientIdUtil. The
        // networking helper gets these together with the environment's TCP server and port.
        NetData data = new NetData().setGuid(info.getGuid()).setClientId(ClientIdUtil.getClientId(context)).setToken(info.getToken()).setKey(info.getKey());
        TcpInfo tcpInfo = new TcpInfo();
        tcpInfo.setTcpServer(serverEnvironment.getTcpServer());
        tcpInfo.setTcpPort(serverEnvironment.getTcpPort());
        CKNetworkingHelper.start(context, false, data, tcpInfo);
    }

    /**
     * Tries three checks in turn: a scan of the installed package list, a direct lookup of
     * "com.tencent.mm", and finally the IWXAPI check. The SDK is consulted only when the first two
     * fail.
     */
    public static boolean isWeChatInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                PackageInfo pInfo = pinfo.get(i);
                if (pInfo.packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        // The list scan can miss a package that the direct lookup finds, so a miss there is not
        // yet treated as final.
        try {
            packageManager.getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);
            return wxapi.isWXAppInstalled();
        }
    }

    public static void initImmersionBar(Activity activity, String pageName) {
        // Status-bar setup failures are not rethrown. They are reported as an analytics event
        // tagged with the page name, so the screen still opens.
        try {
            ImmersionBar.with(activity)
                    .transparentStatusBar().fitsSystemWindows(false).statusBarDarkFont(true).init();
        } catch (Exception e) {
            HashMap<String, String> event = new HashMap<>();
            event.put("msg", e.getMessage());
            event.put("page", pageName);
            UbtUtil.addPlatformCustomEvent("user_login_init_bar_failed", event);
        }
    }

    /**
     * Mirrors initImmersionBar: teardown errors are logged under a separate event name instead of
     * crashing the activity.
     */
    public static void destroyImmersionBar(Activity activity, String pageName) {
        try {
            ImmersionBar.with(activity).destroy();
        } catch (Exception e) {
            HashMap<String, String> event = new HashMap<>();
            event.put("msg", e.getMessage());
            event.put("page", pageName);
            UbtUtil.addPlatformCustomEvent("user_login_destroy_bar_failed", event);
        }
    }

    /**
     * Returns a per-install id that stays stable across calls: it is created once and then read
     * back from the default preferences.
     */
    public static String getOrCreateAppSsid(Context context) {
        if (context == null) {
            return "";
        }
        String ssid = SharedPrefsHelper.getInstance(context).getStringOrNull("sp_app_ssid");
        if (TextUtils.isEmpty(ssid)) {
            // A random UUID with its dashes removed, giving 32 hexadecimal characters.
            ssid = UUID.randomUUID().toString().replace("-", "");
            SharedPrefsHelper.getInstance(context).putString2("sp_app_ssid", ssid);
        }
        return ssid;
    }

    /**
     * Starts AndPermission's install request for the given file.
     */
    public static void requestFileAccess(Context context, File file) {
        AndPermission.with(context).install().file(file).onGranted(file1 -> {
        }).start();
    }

    /**
     * 对用户ID加盐后做两次哈希
     *
     * @param userId 用户ID
     */
    public static String hashUserId(String userId) {
        // A null or empty id yields an empty string without hashing, so reportLoginEvent still
        // sends a "userid" key.
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        return CryptoUtils.INSTANCE.getSHA256(CryptoUtils.INSTANCE.getSHA256(userId + "hbeilkleo"));
    }

    public static void applyCommonWindowStyle(Context context) {
        // The context is cast to Activity, so callers must pass an Activity or a
        // ClassCastException is thrown.
        UnpaidOrderHelper.INSTANCE.showUnpaidOrder((Activity) context, true);
    }

    /**
     * Only the hashed user id from hashUserId is sent with the event, never the raw one.
     */
    public static void reportLoginEvent(Context context, String userId, String eventName) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", hashUserId(userId));
        MobclickAgent.onEvent(context, eventName, params);
    }

    /**
     * The button's tag holds the current state: "ischeck" means the password is shown. Any other
     * tag, including null or empty, means it is hidden, and each call flips the state.
     */
    public static void togglePasswordVisibility(ImageView passwordToggleButton, EditText editText, int passwordVisible, int passwordInvisible) {
        // tag = ischeck：密码可见
        if (passwordToggleButton.getTag() != null && !passwordToggleButton.getTag().equals("") && passwordToggleButton.getTag().equals("ischeck")) {
            // Going from shown to hidden: the passwordVisible resource is set and the tag is
            // cleared.
            passwordToggleButton.setImageResource(passwordVisible);
            passwordToggleButton.setTag("");
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            // Going from hidden to shown: the tag becomes "ischeck" so the next call hides the
            // text again.
            passwordToggleButton.setImageResource(passwordInvisible);
            passwordToggleButton.setTag("ischeck");
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        }
        // 更新光标位置
        editText.setSelection(editText.getText().length());
    }

    /**
     * Contexts that are not Activities, such as an application context, are reported as not dead.
     */
    public static boolean isContextActivityDead(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isDestroyed() || activity.isFinishing();
        }
        return false;
    }

    /**
     * Only the value "1" for hiddenNavBar returns true. A missing parameter, any other value or a
     * parsing exception returns false.
     */
    public static boolean isNavBarHidden(String redirectUrl) {
        try {
            String hideNavBar = UrlParamUtils.INSTANCE.parseParams(redirectUrl).get("hiddenNavBar");
            return !TextUtils.isEmpty(hideNavBar) && hideNavBar.equals("1");
        } catch (Exception ignore) {
        }
        return false;
    }

    public static void setHintWithSize(EditText editText, int size, String message) {
        SpannableString spannableString = new SpannableString(message);
        // The second argument makes size a dip value rather than pixels, and the span covers the
        // whole hint text.
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(size, true);
        spannableString.setSpan(span, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(spannableString);
    }

    /**
     * Returns null for a null or empty path and for any read error, so callers must handle null.
     */
    public static String fileToBase64(String path) {
        String result = null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            // create a buffer that has the same size as the input file
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            // Base64.DEFAULT inserts line breaks in long output, so the result may contain
            // newlines.
            result = android.util.Base64.encodeToString(buffer, android.util.Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so it is released on both the success and the
            // exception path.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Only 11-character input is masked, for example "12345678901" becomes "123****8901". Other
     * lengths come back unchanged, and so do 11-character strings that are not all digits, because
     * the regex does not match them.
     */
    public static String maskPhoneNumber(String phoneNumber) {
        if (StringUtils2.isEmpty(phoneNumber) || phoneNumber.length() != 11) {
            return phoneNumber;
        }
        String regex = "(\\d{3})\\d{4}(\\d{4})";
        String replacement = "$1****$2";
        return phoneNumber.replaceAll(regex, replacement);
    }

    public static boolean isActivityDead(Activity activity) {
        return activity.isDestroyed() || activity.isFinishing();
    }

    public static String buildLogoffReasonUrl(String mobile, Boolean isMultiIdentity) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://m.mobility.example/AppUserH5/");
        String env = GatewayConfig.getInstance().getEnv();
        // Non-production environments get their env name as an extra path segment. In production
        // that segment is left out.
        if (!"pro".equals(env)) {
            sb.append(env).append("/");
        }
        sb.append("latest/index.html#/logoff-reasons");
        // A non-empty mobile takes priority. The multi-identity flag is added only when there is
        // no mobile and the flag is true, and a null flag counts as false.
        if (!TextUtils.isEmpty(mobile)) {
            sb.append("?phoneNumber=").append(mobile);
        } else if (isMultiIdentity != null && isMultiIdentity) {
            sb.append("?isMultiIdentity=true");
        }
        return sb.toString();
    }

    /**
     * Reports a failed login step to UbtUtil under "login_Process". The code and message are
     * packed into a JSON string, and the begin time comes from preferences.
     */
    public static void report(Context context, Object code, String message, int authStep, String fail) {
        String eventDetail = "";
        try {
            JSONObject object = new JSONObject();
            object.put("code", code);
            object.put("msg", message);
            // If building the JSON fails, the detail stays an empty string and the event is still
            // sent.
            eventDetail = object.toString();
        } catch (JSONException ignore) {
        }
        SharedPrefsHelper pref = SharedPrefsHelper.getInstance(context, "sp_user_login_action_begin_time_config");
        // May be null if no begin time was stored; the map accepts the null value as it is.
        String beginTimeStr = pref.getStringOrNull("user_login_action_begin_time");

        HashMap<String, String> params = new HashMap<>();
        params.put("loginTime", beginTimeStr);
        params.put("loginType", String.valueOf(authStep));
        // loginResult is a fixed failure label; the step is told apart by loginType, taken from
        // authStep.
        params.put("loginResult", "节点失败");
        params.put("loginFail", fail);
        params.put("loginFailTime", LoginUtils.formatTimestamp(new Date()));
        params.put("loginFailDetail", eventDetail);

        UbtUtil.addPlatformCustomEvent("login_Process", params);
    }

    /**
     * True only when the free result is non-empty and either firstLogin is 1 or the result is "-1"
     * or "1". For example, result "0" gives false when firstLogin is 0 and true when it is 1.
     */
    public static boolean isZmxyFreeAuthorized(LoginInfo loginInfo) {
        if (loginInfo == null) {
            return false;
        }
        String result = loginInfo.getZmxyFreeResult();
        return StringUtils2.isNotEmpty(result) && (loginInfo.getFirstLogin() == 1 || "-1".equals(result) || "1".equals(result));
    }

    public static void requestRebind(Context context, String currentUid, String occupiedUid, String encryptUid,
            String mobile, String code, String faceOrderId, String scene, int changeType, String verificationAuthToken) {
        String url = buildRebindUrl(currentUid, occupiedUid, encryptUid, mobile,
                code, faceOrderId, scene, changeType, verificationAuthToken);
        // The rebind page opens through IntentNavigator with the URL that buildRebindUrl produces.
        IntentNavigator.with(context).open(url).start();
    }

    private static String buildRebindUrl(String currentUid, String occupiedUid, String encryptUid,
            String mobile, String code, String faceOrderId, String scene,
            int changeType, String verificationAuthToken) {
        // Any failure while reading the environment tag, such as a null environment, leaves the
        // tag empty, so the URL is built without an env segment.
        String env1;
        try {
            ServerEnvironment serverEnvironment = UserComponent.getInstance().getServerEnvironment();
            env1 = serverEnvironment.getH5Environment().getEnvTag();
        } catch (Exception e) {
            e.printStackTrace();
            env1 = "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("https://m.mobility.example/AppAuthH5/");
        // With a non-empty tag the path gets "tag/"; otherwise nothing is inserted before
        // "latest/".
        if (env1 != null && !env1.isEmpty()) {
            sb.append(env1).append("/");
        } else {
            sb.append(env1 == null ? "" : env1);
        }
        sb.append("latest/index.html#/rebind");

        Map<String, String> params = new HashMap<>();
        try {
            // Only the three uid values are URL-encoded here. The other parameters go to
            // UrlUtils.appendQueryParams as they are.
            params.put("currentUid", URLEncoder.encode(currentUid, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.put("currentUid", "");
        }
        try {
            params.put("occupiedUid", URLEncoder.encode(occupiedUid, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.put("occupiedUid", "");
        }
        try {
            params.put("encryptUid", URLEncoder.encode(encryptUid, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            params.put("encryptUid", "");
        }
        params.put("mobilePhone", mobile);
        params.put("code", code);
        params.put("faceOrderId", faceOrderId);
        params.put("scene", scene);
        // changeType is the one numeric parameter; it is turned into a string so that all values
        // share the map's String type.
        params.put("changeType", Integer.toString(changeType));
        params.put("verificationAuthToken", verificationAuthToken);

        String url = UrlUtils.appendQueryParams(sb.toString(), params);
        return url;
    }
}
