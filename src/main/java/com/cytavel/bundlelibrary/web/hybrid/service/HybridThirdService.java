/*
 * Exposes native features to web pages under the hybrid service name "Third". Each @HybridMethod
 * reads its arguments from the JSON model of a JsCallProto and, when it answers at all, replies
 * through the JS callback handler using the proto's callback id. The activity cached in onCreate
 * is used by the location, payment and notification calls, while the other methods call
 * getActivity() each time. Permission checks run in order: applyPermissions maps a type code to
 * permission names, then a tip dialog is shown, then mPlatformPermission is created lazily and
 * onDestroy calls c() on it. Title, navigation bar and back calls go to the host object when it
 * implements ShareWebCallback, and to the web view otherwise.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.Manifest;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.Utils;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.dalbelio.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.allpay.AllPayInfo;
import com.cytavel.allpay.hybirdPay.HybridPayHelper;
import com.cytavel.allpay.paycomponent.callback.PayCallback;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.permission.PermissionDialogHelper;
import com.cytavel.bundlelibrary.permission.PermissionTipHelper;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.bundlelibrary.util.IntentNavigator;
import com.cytavel.bundlelibrary.web.WebThirdHttpActivity;
import com.cytavel.bundlelibrary.web.callback.ShareWebCallback;
import com.cytavel.bundlelibrary.web.util.BitmapUtils;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.mapbundle.LocationCallback;
import com.cytavel.mapbundle.LocationManager2;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.publicbundle.util.SystemUtils;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.user.service.services.account.AccountService;
import com.cytavel.user.service.services.account.userinfo.api.UserInfoExtra;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.platform.d;
import com.yanzhenjie.platform.e;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class describe  平台app hybird服务组建
 */
@HybridService(name = "Third")
public class HybridThirdService extends BaseHybridService {

    /**
     * Cached from getActivity() in onCreate. getCityInfo, arouseThirdPayModule and
     * isOpenNotification read this field instead of calling getActivity() again.
     */
    private Activity activity;

    /**
     * Type codes that applyPermissions accepts from the page's "type" field. IMAGE_PICK's value 1
     * is matched in that switch as a literal.
     */
    private static final int IMAGE_PICK = 1;//图片选择
    private static final int IMAGE_CAMERA = 2;//照相机
    private static final int VIDEO_CAMERA = 3;//摄像机

    /**
     * Request code for the WebThirdHttpActivity started in openThirdWeb.
     */
    private final static int REQUEST_OPEN_THIRD_WEB = 41001;

    /**
     * Null until the user confirms the tip dialog in checkPermission. After that it is reused for
     * later requests.
     */
    private d mPlatformPermission;

    @Override
    protected void onCreate(HybridHost hybridHost) {
        super.onCreate(hybridHost);
        // Cached after super.onCreate, so the callbacks created later by this service see the same
        // activity.
        activity = getActivity();
    }

    /**
     * Maps a type code to the runtime permissions to request. Type 1 (pick) needs storage read and
     * write; types 2 and 3 (camera, video) also need CAMERA. Any other code, including
     * checkPermission's default of 0, returns null, which checkPermission reports to the page as
     * status false.
     */
    private String[] applyPermissions(int type) {
        String[] permissions = null;
        switch (type) {
            case 1:
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            case IMAGE_CAMERA:
            case VIDEO_CAMERA:
                permissions = new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,

                };
                break;
        }
        return permissions;
    }


    /**
     * 回调js权限状态
     *
     * @param proto
     * @param permissionsStatus
     */
    private void callbackPermissionStatus(JsCallProto proto, boolean permissionsStatus) {
        try {
            // The permission outcome goes in the payload as {"status": true} or {"status": false};
            // the reply itself is always sent as a success.
            JSONObject callbackParam = new JSONObject();
            callbackParam.put("status", permissionsStatus);
            getJsCallbackHandler().callbackOk(callbackParam, proto.getCallbackId());
        } catch (JSONException e) {

        }
    }

    /**
     * 获取城市信息
     */
    @HybridMethod
    public void getCityInfo(final JsCallProto proto) {
        try {
            // With a cached last location the reply is sent at once. Otherwise a location fix is
            // started, and both the success and the failure callbacks reply ok with getCityJson(),
            // so a failed fix still sends whatever values LocationManager2 holds.
            if (null != LocationManager2.getInstance().getLastLocation()) {
                getJsCallbackHandler().callbackOk(getCityJson(), proto.getCallbackId());
            } else {
                LocationManager2.getInstance().startLocation(activity, new LocationCallback() {
                    @Override
                    public void onLocationSuccess(final AMapLocation amapLocation) {
                        getJsCallbackHandler().callbackOk(getCityJson(), proto.getCallbackId());
                    }

                    @Override
                    public void onLocationFail(int errorCode, String errorInfo) {
                        getJsCallbackHandler().callbackOk(getCityJson(), proto.getCallbackId());
                    }
                });
            }
        } catch (Exception e) {
            // Only synchronous exceptions land here. Anything thrown later inside the location
            // callbacks is outside this try.
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }

    /**
     * 关闭webview
     */
    @HybridMethod
    public void closeWebView() {
        try {
            // Finishing the activity closes the page with it. The page gets no callback.
            if (null != getActivity())
                getActivity().finish();
        } catch (Exception e) {
        }
    }

    /**
     * 打开url
     */
    @HybridMethod
    public void fz_openUrl(JsCallProto proto) {
        try {
            JSONObject jo = new JSONObject(proto.getModel());
            // optString turns a missing "url" into an empty string, and nothing is opened in that
            // case. No callback is sent on any path.
            String url = jo.optString("url");
            if (!TextUtils.isEmpty(url)) {
                IntentNavigator.with(getActivity()).setType(IntentNavigator.TYPE_WEB).setUrl(url)
                        .start();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 拨打电话
     */
    @HybridMethod
    public void call(JsCallProto proto) {
        try {
            // getString throws when "tel" is absent. The catch swallows that, so no dialer opens
            // and the page is not told.
            String phone = new JSONObject(proto.getModel())
                    .getString("tel");
            SystemUtils.dialPhone(getActivity(), phone);
        } catch (Exception e) {

        }
    }

    /**
     * 发起调用支付模块
     */
    @HybridMethod
    public void arouseThirdPayModule(JsCallProto proto) {

        try {
            // An empty token means the user is not logged in. The user is routed to the login page
            // and the request ends with no JS callback.
            if (TextUtils.isEmpty(UserDbHelper.getInstance().getUserInfo().getToken())) {
                ServiceRouter.navigate(activity, "rideapp://rideapp.example/user/login");
                return;
            }

            // The whole model string goes to the pay helper unparsed. callbackId is held in a
            // final local so the anonymous callback can use it.
            final String payParams = proto.getModel();
            final String callbackId = proto.getCallbackId();

            HybridPayHelper hybridPayHelper = new HybridPayHelper(activity);

            hybridPayHelper.setPayParams(payParams);

            // Success replies payResult 0 with a fixed message. Failure replies payResult -1 with
            // the helper's error text through callbackFail.
            hybridPayHelper.setPayCallback(new PayCallback() {
                @Override
                public void onSuccess() {
                    try {
                        JSONObject callbackParam = new JSONObject();
                        callbackParam.put("payResult", 0);
                        callbackParam.put("msg", "支付成功");
                        getJsCallbackHandler().callbackOk(callbackParam, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMessage) {
                    try {
                        JSONObject callbackParam = new JSONObject();
                        callbackParam.put("payResult", -1);
                        callbackParam.put("msg", errorMessage);
                        getJsCallbackHandler().callbackFail(callbackParam, errorMessage, callbackId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // The params and the callback are both set first, because this call starts the
            // payment.
            hybridPayHelper.startPay();
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }


    }

    /**
     * 获取app版本号
     *
     * @param proto
     */
    @HybridMethod
    public void getAppVersion(JsCallProto proto) {
        try {
            JSONObject callbackParam = new JSONObject();
            // Replies {"appVersion": versionName}. A JSON error sends nothing.
            callbackParam.put("appVersion", AppInfoUtils.getVersionName(getActivity()));
            getJsCallbackHandler().callbackOk(callbackParam, proto.getCallbackId());
        } catch (JSONException e) {

        }
    }

    /**
     * 获取设备标识，首次生成后缓存
     *
     * @param proto
     */
    @HybridMethod
    public void getDeviceInfo(JsCallProto proto) {
        try {
            JSONObject callbackParam = new JSONObject();
            Activity activity = getActivity();
            // Returns a per-install identifier. The first call finds the "sp_app_ssid" entry
            // empty, then stores and returns a random UUID with its dashes removed (32 hex
            // characters). Later calls read the stored value back.
            String identifier = SharedPrefsHelper.getInstance(activity).getString("sp_app_ssid");
            if (TextUtils.isEmpty(identifier)) {
                identifier = UUID.randomUUID().toString().replace("-", "");
                SharedPrefsHelper.getInstance(activity).putString("sp_app_ssid", identifier);
            }
            callbackParam.put("identifier", identifier);
            getJsCallbackHandler().callbackOk(callbackParam, proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }

    /**
     * 获取登录用户的token等信息，未登录时按需跳转登录页
     *
     * @param proto
     */
    @HybridMethod
    public void getTokenAndKey(JsCallProto proto) {
        String model = proto.getModel();
        String jsonInfo = UserDbHelper.getInstance().getUserInfo().getJson();

        try {
            // Empty stored user JSON means logged out. If "needLogin" is true, the login activity
            // is started with isFromTokenInValid set. Either way the page receives empty strings
            // for token, mobile, userGuid, key and ticket. getBoolean throws when "needLogin" is
            // missing, which sends the reply from the catch below instead.
            if (TextUtils.isEmpty(jsonInfo)) {
                JSONObject jsonObject = new JSONObject(model);
                boolean needLogin = jsonObject.getBoolean("needLogin");
                if (needLogin) {
                    Intent intent = new Intent();
                    intent.putExtra("isFromTokenInValid", true);
                    intent.setClassName(getActivity(), "com.cytavel.userbundle.business.login.LoginActivity");
                    getActivity().startActivity(intent);
                }

                JSONObject callbackParam = new JSONObject();
                callbackParam.put("token", "");
                callbackParam.put("mobile", "");
                callbackParam.put("userGuid", "");
                callbackParam.put("key", "");
                callbackParam.put("ticket", "");
                getJsCallbackHandler().callbackOk(callbackParam, proto.getCallbackId());
            } else {
                String phoneNumberFromUserDB = UserDbHelper.getInstance().getUserInfo().getMobile();
                // The stored user JSON is returned whole, plus these fields: userGuid copied from
                // "guid", key, token and ticket turned into empty strings when absent, and mobile
                // taken from the DB column unless that is null, in which case the JSON's own
                // mobile is used.
                JSONObject callbackParam = new JSONObject(jsonInfo);
                callbackParam.put("userGuid", callbackParam.optString("guid"));
                callbackParam.put("key", callbackParam.optString("key"));
                callbackParam.put("token", callbackParam.optString("token"));
                callbackParam.put("ticket", callbackParam.optString("ticket"));
                callbackParam.put("mobile", phoneNumberFromUserDB == null ? callbackParam.optString("mobile") : phoneNumberFromUserDB);
                getJsCallbackHandler().callbackOk(callbackParam, proto.getCallbackId());
            }
        } catch (JSONException e) {
            // A JSON error still answers ok, with an empty object, and is reported through
            // traceException.
            JSONObject argJson = new JSONObject();
            getJsCallbackHandler().callbackOk(argJson, proto.getCallbackId());
            traceException(e, "HybridMethod:getTokenAndKey");
        }

    }

    /**
     * 获取授权code
     *
     * @param proto
     */
    @HybridMethod
    public void fz_getAuthCode(JsCallProto proto) {
        try {
            JSONObject param = new JSONObject();
            // Without an AccountService the method returns. Otherwise it requests auth info with
            // an empty id and type 1 through a UserInfoExtra that overrides nothing. This method
            // sends the page no reply.
            AccountService accountService = ServiceRouter.getService(AccountService.class);
            if (null == accountService)
                return;
            accountService.getUserAuthInfo(getActivity(), "", 1, new
                    UserInfoExtra() {

                    });
        } catch (Exception e) {

        }
    }

    /**
     * 授权获取
     *
     * @param proto
     */
    @HybridMethod
    public void fz_isLogin(JsCallProto proto) {
        try {
            AccountService accountService = ServiceRouter.getService(AccountService.class);
            if (null == accountService)
                return;
            JSONObject param = new JSONObject();
            // isLogin carries hasAliBcAuth(), not the presence of an app token. Without an
            // AccountService nothing is sent.
            param.put("isLogin", accountService.hasAliBcAuth());
            getJsCallbackHandler().callbackOk(param, proto.getCallbackId());
        } catch (Exception e) {

        }
    }

    /**
     * 获取授权信息
     *
     * @param proto
     */
    @HybridMethod
    public void getAuthCode(JsCallProto proto) {
        try {
            JSONObject param = new JSONObject(proto.getModel());
            // optInt turns a missing "type" into 0. Only type 0 is handled: it forwards "secretId"
            // to the account service. Other types do nothing, and no type gets a reply.
            int type = param.optInt("type");
            switch (type) {
                case 0:
                    String secretId = param.optString("secretId");
                    AccountService accountService = ServiceRouter.getService(AccountService.class);
                    if (null == accountService)
                        return;
                    accountService.getUserAuthInfo(getActivity(), secretId, type, new
                            UserInfoExtra() {
                            });
                    break;
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取需要的城市信息
     */
    private JSONObject getCityJson() {
        // Any exception while reading the location fields returns null instead of a partly filled
        // object. "streetNumber" is filled from getPoiName().
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("cityCode", LocationManager2.getInstance().getCityCode());
            jsonObject.put("cityName", LocationManager2.getInstance().getCity());
            jsonObject.put("adCode", LocationManager2.getInstance().getAdCode());
            jsonObject.put("lat", LocationManager2.getInstance().getLastLatLng().latitude);
            jsonObject.put("lng", LocationManager2.getInstance().getLastLatLng().longitude);
            jsonObject.put("district", LocationManager2.getInstance().getDistrict());
            jsonObject.put("street", LocationManager2.getInstance().getStreet());
            jsonObject.put("streetNumber", LocationManager2.getInstance().getPoiName());
        } catch (Exception e) {
            return null;
        }
        return jsonObject;
    }

    /**
     * Decodes "base64Data" to a bitmap and writes it as a quality-100 JPEG into DCIM/Camera, named
     * with the current time in milliseconds. It then asks the media scanner to index the file and
     * shows a success toast. A null bitmap or any exception ends silently with no toast and no JS
     * callback. The stream is closed in finally on every path.
     */
    @HybridMethod
    public void savePicture(JsCallProto proto) {
        FileOutputStream fos = null;
        try {
            String base64Data = new JSONObject(proto.getModel())
                    .getString("base64Data");
            Bitmap bitmap = BitmapUtils.decodeBase64(base64Data);
            if (bitmap != null) {

                File appDir = new File(Environment.getExternalStoragePublicDirectory(Environment
                        .DIRECTORY_DCIM), "Camera");
                if (!appDir.exists()) {
                    // mkdir creates a single directory level, so this step relies on DCIM already
                    // existing.
                    appDir.mkdir();
                }
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(appDir, fileName);
                fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                Activity activity = getActivity();
                // The scan broadcast lets gallery apps list the new file.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                        .fromFile(file)));
                MidToast.makeText(activity, activity.getResources().getString(R.string
                        .bl_string_save_success), 0).show();
            }
        } catch (Exception e) {

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {

                }
            }
        }
    }


    /**
     * 设置页面标题
     *
     * @param proto
     */
    @HybridMethod
    public void setPageTitle(JsCallProto proto) {
        try {
            final String model = proto.getModel();
            String title = new JSONObject(model)
                    .getString("title");
            // A host that implements ShareWebCallback sets its own title. Otherwise the web view's
            // title bar is set. A missing "title" throws and is passed to traceException.
            if (getHost().getHostObject() instanceof ShareWebCallback) {
                ((ShareWebCallback) getHost().getHostObject()).setTitle(title);
            } else {
                getWebView().setTitle(title);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:setPageTitle");
        }
    }


    /**
     * 标题栏显示和隐藏
     *
     * @param proto
     */
    @HybridMethod
    public void showNaviBar(JsCallProto proto) {
        try {
            final String model = proto.getModel();
            boolean isShow = new JSONObject(model)
                    .getBoolean("isShow");
            // Uses the same host dispatch as setPageTitle. getBoolean makes "isShow" required.
            if (getHost().getHostObject() instanceof ShareWebCallback) {
                ((ShareWebCallback) getHost().getHostObject()).setTopBarVisible(isShow);
            } else {
                getWebView().showTitleView(isShow);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:showNaviBar");
        }

    }


    /**
     * 相当于浏览器的后退功能
     */
    @HybridMethod
    public void goBack() {
        try {
            // A ShareWebCallback host handles back itself. Otherwise the web view goes back in its
            // own history.
            if (getHost().getHostObject() instanceof ShareWebCallback) {
                ((ShareWebCallback) getHost().getHostObject()).onBack();
            } else {
                getWebView().goBack();
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:GoBack");
        }
    }

    /**
     * js设置状态栏
     *
     * @param proto
     */
    @HybridMethod
    public void setStatusBar(JsCallProto proto) {
        // Alias for setStatusBarColor that takes the same model.
        setStatusBarColor(proto);
    }

    /**
     * js设置状态栏
     *
     * @param proto
     */
    @HybridMethod
    public void setStatusBarColor(JsCallProto proto) {
        try {
            JSONObject jsonObject = new JSONObject(proto
                    .getModel());
            String colorCode = jsonObject.optString("colorCode");
            // Defaults: an empty colorCode becomes white ("#ffffff"), and isShowStatusBar and
            // isDarkFont both default to true.
            if (TextUtils.isEmpty(colorCode)) {
                colorCode = "#ffffff";
            }
            boolean isShowStatusBar = jsonObject.optBoolean("isShowStatusBar", true);
            boolean isDarkFont = jsonObject.optBoolean("isDarkFont", true);
            ImmersionBar mImmersionBar = ImmersionBar.with(getActivity());
            // When the bar is shown, content sits below the status bar, which is painted with
            // colorCode. When hidden, the bar is made transparent and content is drawn under it,
            // so colorCode has no effect.
            if (isShowStatusBar) {
                mImmersionBar.fitsSystemWindows(true).statusBarColor(colorCode);
            } else {
                mImmersionBar.transparentStatusBar().fitsSystemWindows(false);
            }
            // Dark font and keyboard handling apply in both branches. init() applies the whole
            // chain.
            mImmersionBar.statusBarDarkFont(isDarkFont).keyboardEnable(true).init();

        } catch (Exception e) {
        }
    }

    /**
     * 判断app是否允许通知显示
     *
     * @param proto
     */
    @HybridMethod
    public void isOpenNotification(JsCallProto proto) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Falls back to the application context when the cached activity is null. If that is
            // null too, "open" is reported as false.
            ContextWrapper context = activity != null ? activity : Utils.getApp();
            jsonObject.put("open", context == null ? false : NotificationManagerCompat.from(context).areNotificationsEnabled());
            getJsCallbackHandler().callbackOk(jsonObject, proto.getCallbackId());
        } catch (Exception e) {
        }
    }

    @HybridMethod
    public void checkPermission(final JsCallProto proto) {
        try {
            JSONObject jsonObject = new JSONObject(proto.getModel());
            final int type = jsonObject.optInt("type", 0);
            boolean isInputImage = jsonObject.optBoolean("isInputImage", false);
            // isInputImage true returns status true at once, without checking any permission.
            if (isInputImage) {
                callbackPermissionStatus(proto, true);
                return;
            }
            final String[] permissions = applyPermissions(type);
            if (permissions == null) {
                callbackPermissionStatus(proto, false);
                return;
            }
            final String title = getActivity().getString(R.string.premission_camrea_title);
            final String msg = getActivity().getString(R.string.premission_camrea_msg);
            // Permissions that are already granted report true with no dialog.
            if (AndPermission.hasPermissions(getActivity(), permissions)) {
                callbackPermissionStatus(proto, true);
                return;
            }
            // Otherwise a tip dialog explains the request first. Cancel reports false. Confirm
            // passes the permissions, title, message and the listener below to
            // mPlatformPermission.
            PermissionTipHelper.show(getActivity(), title, msg, new PermissionTipHelper.Callback() {
                @Override
                public void onConfirm() {
                    e listener = new e() {
                        @Override
                        public void onDenied(List<String> deniedList, List<String> alwaysDeniedList) {
                            // If any permission is permanently denied, a settings dialog is shown,
                            // and its callback re-checks hasPermissions to report the current
                            // state. A plain denial reports false.
                            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), permissions)) {
                                PermissionDialogHelper.showSettingDialog(getActivity(), deniedList,
                                        () -> callbackPermissionStatus(proto, AndPermission.hasPermissions(getActivity
                                                (), permissions)), null, true);
                            } else {
                                callbackPermissionStatus(proto, false);
                            }
                        }

                        @Override
                        public void onGranted(List<String> grantedList) {
                            callbackPermissionStatus(proto, true);
                        }
                    };
                    // Created on the first confirmed request and reused afterwards.
                    if (mPlatformPermission == null) {
                        mPlatformPermission = d.a();
                    }
                    mPlatformPermission.a(getActivity(), title, msg, listener, permissions);
                }

                @Override
                public void onCancel() {
                    callbackPermissionStatus(proto, false);
                }
            });
        } catch (Exception e) {
            // Only failures before the dialog, such as bad JSON, reach this catch. Every other
            // outcome replies through callbackPermissionStatus.
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }

    /**
     * 打开第三方web页面，无需登录权限
     *
     * @param proto
     */
    @HybridMethod
    public void openThirdWeb(JsCallProto proto) {
        try {
            JSONObject jsonObject = new JSONObject(proto.getModel());
            // A missing "url" becomes an empty string, and the page is still opened with it. No JS
            // callback is sent from here.
            String url = jsonObject.optString("url", "");
            Intent intent = new Intent(getActivity(), WebThirdHttpActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("showTopbar", true);
            startActivityForResult(intent, REQUEST_OPEN_THIRD_WEB);
        } catch (Exception e) {
        }
    }

    /**
     * 微信支付 – 拿到appId传递给微信
     *
     * @param proto
     */
    @HybridMethod
    public void getWXPayAppId(JsCallProto proto) {
        try {
            JSONObject param = new JSONObject();
            // The value sent as payWXAppId comes from AllPayInfo.getChannel().
            param.put("payWXAppId", AllPayInfo.getChannel());
            getJsCallbackHandler().callbackOk(param, proto.getCallbackId());
        } catch (JSONException e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is only set once checkPermission reached the confirm step, hence the null
        // check.
        if (mPlatformPermission != null) {
            mPlatformPermission.c();
        }
    }
}
