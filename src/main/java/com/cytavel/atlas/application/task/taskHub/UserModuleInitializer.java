/*
 * Builds the user module's login configuration, puts it into the caller's bundle, sets the WeChat
 * auth keys, and then initializes UserModule with the application and that bundle. The
 * external-login switch comes from an A/B experiment lookup and falls back to off if the lookup
 * throws. When the bundle is null, no configuration or auth keys are set, but UserModule is still
 * initialized. A NoClassDefFoundError is logged and skipped, and any other Exception is printed;
 * other Errors are not caught.
 */
package com.cytavel.atlas.application.task.taskHub;

import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.android.component.logger.core.HbLogger;
import com.cytavel.rentcar.R;
import com.cytavel.user.service.actions.model.UserModuleInitConfig;
import com.cytavel.userbundle.UserModule;
import com.cytavel.wechatauth.config.AuthKeys;

/**
 * UserModule 初始化工具类
 */
public class UserModuleInitializer {
    
    /**
     * Private constructor, so the class is used only through its static method.
     */
    private UserModuleInitializer() {}

    /**
     * 初始化 UserModule
     */
    public static void initUserModule(Application application, Bundle bundle) {
        // The outer catch handles Exceptions only; the inner catch handles only
        // NoClassDefFoundError, so any other Error still propagates to the caller.
        try {
            try {
                // With a null bundle there is nowhere to store the configuration, so this whole
                // block is skipped.
                if (bundle != null) {
                    // UserModule 初始化配置
                    UserModuleInitConfig userModuleInitConfig = new UserModuleInitConfig();
                    // The system code is read from the application's manifest meta-data under this
                    // key.
                    userModuleInitConfig.setSystemCode(MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY"));
                    userModuleInitConfig.setUseAliPayLogin(true);
                    userModuleInitConfig.setUseThirdPartyAuthLogin(true);
                    userModuleInitConfig.setUseWeChatLogin(true);
                    userModuleInitConfig.setShowMessageBadger(true);
                    userModuleInitConfig.setLoginTrackSuffix("hellorent");
                    userModuleInitConfig.setUseLoginProblemView(false);
                    userModuleInitConfig.setProtocolLinkColor(R.color.hmui_color_blue_1);
                    userModuleInitConfig.setLoginProtocolLink("https://short-link.example/8FL8RG");
                    userModuleInitConfig.setVerificationCodeLoginAction("user.auth.isolationSmsLogin");
                    userModuleInitConfig.setFlowSourceType("HELLO_RENT_APP");

                    // 通过 AB 实验开关启用外部登录
                    try {
                        // The constant is on the left of equals, so a null version ID gives false
                        // instead of throwing. A null experiment would throw on getVersionID; the
                        // catch below turns that into false.
                        boolean useExternalLogin = "202509161709015622".equals(AbTestManager.getInstance()
                                .getExperiment(application, "202509161709003423", "202509161709014957", null, null)
                                .getVersionID());
                        userModuleInitConfig.setUseExternalLogin(useExternalLogin);
                    } catch (Throwable t) {
                        // 获取失败时关闭
                        userModuleInitConfig.setUseExternalLogin(false);
                    }

                    userModuleInitConfig.setSource("rentcar");
                    userModuleInitConfig.setPlatform("rc_app_auth");
                    userModuleInitConfig.setCallbackUrl("rentapp://rentapp.example/user/login");
                    userModuleInitConfig.setHelloThirdAuthUrl("bikeapp://bikeapp.example/externalAuth");
                    userModuleInitConfig.setOpenUrl("https://m.bikeapp.example/trip/index.html?webUrl=bikeapp%3A%2F%2Fbikeapp.example%2Fapp%2Fhome&app=bikeappApp&scenes=acquisition&source=rentApp&accountid=6001&placetype=task&scene=ads&bizline=platform&usertype=pass&_pagetype_=native&hlactivityid=38fc76ef08ed4041a22a92698a21ef82&app=bikeappApp&appid=YOUR_APP_STORE_ID&scheme=bikeapp&host=bikeapp.example&path=openWeb&linkid=usr1gg12vap535g0");

                    // All setters run before this put, so the stored object already carries every
                    // option when UserModule is initialized below.
                    bundle.putSerializable("userModuleInitConfig", userModuleInitConfig);

                    // 微信登录配置
                    AuthKeys.INSTANCE.setWxAppId(MetaDataUtils.getMetaDataInApp("WX_APP_ID"));
                    // These singleton values are set before initialize() is called below.
                    AuthKeys.INSTANCE.setAppCode(46);
                }
                // This runs even when the bundle is null, so the module is initialized without a
                // configuration.
                new UserModule().initialize(application, bundle);
            } catch (NoClassDefFoundError e) {
                // This error is thrown when UserModule or one of its dependencies cannot be loaded
                // at runtime; startup continues without the module.
                HbLogger.e("模块初始化", "UserModule 跳过");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
