/*
 * Startup entry for the user module, declared in the moduleInit startup group. initialize resolves
 * the environment tag and registers a navigator for eleven action names. It also stores an
 * optional init config, publishes the user service provider, and listens for local login and
 * logout broadcasts, which it forwards to the platform AccountService. The inner navigator answers
 * remote queries for five of those actions and turns the other six into activity launches or
 * routed pages.
 */
package com.cytavel.userbundle;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.cytavel.logger.HelloLogger;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.router.ServiceRouter;
import com.cytavel.routerprotocol.ModuleAdapter;
import com.cytavel.startup.annotation.StartUp;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;
import com.cytavel.user.service.UserServiceRegistry;
import com.cytavel.user.service.actions.model.UserModuleInitConfig;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.userbundle.environment.UserComponent;
import com.cytavel.userbundle.login.ApplicationHolder;
import com.cytavel.userbundle.login.UserModuleConfigHolder;
import com.cytavel.userbundle.remote.UserServiceProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户(账号)模块
 */
@StartUp(group = "moduleInit", name = "UserModule", mainThreadWait = true)
public class UserModule extends ModuleAdapter {
    /**
     * Key used for both registerNavigator and registerActions, so the navigator and its action
     * names are filed under the same class name.
     */
    private static final String ID = UserModule.class.getName();

    public static String getUserKey() {
        return "user_wallet_label_point";
    }

    /**
     * Logged in means the stored user has a non-empty user id; a null or "" id both count as
     * logged out.
     */
    protected static boolean isLogin() {
        return !TextUtils.isEmpty(UserDbHelper.getInstance().getUser().getUserId());
    }

    @Override
    public void initialize(Application application, Bundle bundle) {
        // All steps share one try block, so an exception stops every step after it. For example, a
        // failing registerActions leaves the service, login listener and env tag unset, and only
        // the apmError event is tracked.
        try {
            ApplicationHolder.INSTANCE.init(application);
            String alias;
            if (bundle != null && bundle.containsKey("envTag")) {
                alias = bundle.getString("envTag");
            } else {
                alias = null;
            }
            // The tag falls back to "pro" when the bundle is null, lacks envTag or holds a null or
            // empty value; envTag="" gives "pro".
            if (TextUtils.isEmpty(alias)) {
                alias = "pro";
            }
            // The same resolved tag goes to the logger here and to UserComponent at the end, so
            // both see one environment.
            HelloLogger.instance.init(alias, application);

            registerNavigator(ID, new UserNavigator());
            // These names must match the case labels in UserNavigator; requestRemote answers the
            // first five and start handles the other six.
            List<String> actionNameList = new ArrayList<>();
            actionNameList.add("atlas.transaction.intent.action.user.fundsInfo");
            actionNameList.add("atlas.transaction.intent.action.user.helloB");
            actionNameList.add("atlas.transaction.intent.action.user.sharedAccount");
            actionNameList.add("atlas.transaction.intent.action.user.protocolUpdate");
            actionNameList.add("atlas.transaction.intent.action.user.messagesNums");
            actionNameList.add("action.user.login");
            actionNameList.add("action.user.Jump_lifthouse");
            actionNameList.add("action.user.Jump_discount");
            actionNameList.add("action.user.Jump_autonymfast");
            actionNameList.add("action.user.jump.balance.detail");
            actionNameList.add("action.user.autonym.status");
            registerActions(ID, actionNameList);
            // The config is stored only when the key is present. A value that is not a
            // UserModuleInitConfig makes the cast throw, and the catch below absorbs that.
            if (bundle != null && bundle.containsKey("userModuleInitConfig")) {
                UserModuleInitConfig config = (UserModuleInitConfig) bundle.getSerializable("userModuleInitConfig");
                UserModuleConfigHolder.instance.setConfig(config);
            }
            registerService(UserServiceRegistry.class, new UserServiceProvider());
            registerLoginListener(application);
            UserComponent.getInstance().setEnvTag(alias);
        } catch (Exception e) {
            // The failure is tracked as a platform-scoped event carrying the exception message,
            // which may be null.
            UbtPointEvent apm = new UbtPointEvent("apmError_user_module_exception", "platform");
            apm.putBusinessInfo("errMsg", e.getMessage());
            HiUbtManager.getInstance().trackEvent(apm);
            e.printStackTrace();
        }
    }

    /**
     * 监听登录、登出时间，并抛出同逻辑事件
     *
     * @param application application
     */
    private void registerLoginListener(Application application) {
        // Because the receiver is registered with LocalBroadcastManager, only broadcasts sent
        // through that manager in this process with one of the two actions reach it.
        LoginOrOutReceiver loginOrOutReceiver = new LoginOrOutReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cytavel.login.action");
        intentFilter.addAction("com.cytavel.logout.action");
        loginOrOutReceiver.setListener(new LoginOrOutReceiver.LoginStatusListener() {
            @Override
            public void onLoginSuccess() {
                // The platform AccountService is looked up on each event rather than at
                // registration, so a service registered later is still reached; when none is
                // registered, the event is dropped.
                AccountService accountService = ServiceRouter.getService(AccountService.class);
                if (accountService != null) {
                    accountService.notifyLoginSuccess();
                }
            }

            @Override
            public void onLogoutSuccess() {
                AccountService accountService = ServiceRouter.getService(AccountService.class);
                if (accountService != null) {
                    accountService.notifyLogout();
                }
            }
        });
        LocalBroadcastManager.getInstance(application).registerReceiver(loginOrOutReceiver, intentFilter);
    }

    /**
     * Holds no fields; every answer depends only on the action string passed in.
     */
    private class UserNavigator implements Navigator {

        @Override
        public boolean requestRemote(Context context, String action, Bundle params, IRespones respones) {
            // Returns true for the five queried actions and false otherwise; a null action throws
            // NullPointerException from the String switch.
            switch (action) {
                // Having no break, fundsInfo answers the response with two nulls and then falls
                // into the shared case, returning true like the others.
                case "atlas.transaction.intent.action.user.fundsInfo":
                    if (respones != null) {
                        respones.onResponse(null, null);
                    }
                case "atlas.transaction.intent.action.user.helloB":
                case "atlas.transaction.intent.action.user.sharedAccount":
                case "atlas.transaction.intent.action.user.protocolUpdate":
                case "atlas.transaction.intent.action.user.messagesNums":
                    return true;
                default:
                    return false;
            }
        }

        /**
         * The shorter overloads chain down: a missing bundle becomes null and a missing request
         * code becomes -1.
         */
        @Override
        public void start(Context context, String action) {
            start(context, action, null);
        }

        @Override
        public void start(Context context, String action, Bundle bundle) {
            start(context, action, bundle, -1);
        }

        @Override
        public void start(Context context, String action, Bundle params, int requestCode) {
            // The intent is built for every action, but only the login and Jump_autonymfast cases
            // launch it. The other cases ignore params and requestCode.
            Intent intent = assembleIntent(params, requestCode);
            Class targetActivity;
            switch (action) {
                case "action.user.login":
                    targetActivity = LoginActivity.class;
                    intent.setClass(context, targetActivity);
                    context.startActivity(intent);
                    break;
                case "action.user.Jump_lifthouse":
                    // Life house and discount open the same activity, differing only in the third
                    // argument, 0 or 1.
                    LifeHouseJumpActivity.start(context, null, 0);
                    break;
                case "action.user.Jump_discount":
                    LifeHouseJumpActivity.start(context, null, 1);
                    break;
                case "action.user.Jump_autonymfast":
                    targetActivity = AutonymStatusActivity.class;
                    intent.setClass(context, targetActivity);
                    context.startActivity(intent);
                    break;
                case "action.user.jump.balance.detail":
                    // Balance detail goes through the router path with a fixed fromPage value
                    // instead of an Intent.
                    ServiceRouter.build(context,"/wallet_balance/v2").put("fromPage","platform_Balance_Action").start();
                    break;
                case "action.user.autonym.status":
                    // Unlike Jump_autonymfast, this opens AutonymStatusActivity through its own
                    // start method with no extras; an unknown action matches no case and does
                    // nothing.
                    AutonymStatusActivity.start(context,null);
                    break;
            }
        }
    }
}
