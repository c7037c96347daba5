/*
 * Android account authenticator whose addAccount acts as a wake-up entry point for three push
 * SDKs, each identified by the account type string it passes. The first matching call in the
 * process is claimed through a static flag. That call records an exposure event and a trigger
 * event, sends an internal active broadcast and hands the options bundle to the matching SDK.
 * Every other authenticator operation only logs and returns null. The two tracking steps are gated
 * separately by running in the main process and by two AB test versions.
 */
package com.cytavel.push.active;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.NetworkErrorException;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.Utils;
import com.cytavel.abtest.core.AbTestManager;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.cytavel.push.utils.ActiveUploader;
import com.igexin.sdk.GTServiceManager;

import java.util.Objects;

public class HelloAccountAuthenticator extends AbstractAccountAuthenticator {
    /**
     * Shared by every instance in the process, so at most one addAccount call per process does the
     * wake-up work.
     */
    private static boolean isInvoked = false;

    /**
     * Synchronized so that concurrent addAccount calls cannot both see false and both proceed.
     */
    private static synchronized boolean claimInvocation() {
        if (isInvoked) {
            return false;
        }
        isInvoked = true;
        return true;
    }

    public HelloAccountAuthenticator(Context context) {
        super(context);

        Log.e("activeExposeReal", "HelloAccountAuthenticator");
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse accountAuthenticatorResponse, String s, String s1, String[] strings, Bundle bundle) throws NetworkErrorException {
        try {
            Log.e("activeExposeReal", "addAccount");
            // Without an application object, nothing can be reported or broadcast, so the call
            // ends with null.
            Application application = Utils.getApp();

            if (application == null) {
                Log.e("activeExposeReal", "application");
                return null;
            }

            // The account type is compared first, and claimInvocation runs only on a match, so
            // non-matching calls do not use up the one-time flag. Once the flag is set, every
            // later call falls to the final else and returns null.
            if ("u20@24m_PS_DK_ANA".equalsIgnoreCase(s1) && claimInvocation()) {
                exposeThirdAccount(application, "UMENG");
                reportTriggerExpose(application, "UMENG");
                sendActiveBroadcast(application);
                // This branch returns a fresh empty Bundle. The other two branches return the
                // caller's bundle unchanged.
                return new Bundle();
            } else if (TextUtils.equals("cn.jiguang.sdk.wake", s1) && claimInvocation()) {
                exposeThirdAccount(application, "JIGUANG");
                reportTriggerExpose(application, "JIGUANG");
                sendActiveBroadcast(application);
                // The caller's bundle is passed on to JPush together with a fixed integer
                // argument.
                JPushInterface.reportWakedData(application, bundle, 16);
                return bundle;
            } else if ((TextUtils.equals("3mM3jS7il86i4X6lkCB3a2", s1) || TextUtils.equals("d9Czk7r2q9APdGYyZ5tWVA", s1)) && claimInvocation()) {
                exposeThirdAccount(application, "GETUI");
                reportTriggerExpose(application, "GETUI");
                sendActiveBroadcast(application);
                Intent intent = new Intent();
                // The options bundle is copied into a blank Intent so that the Getui service
                // manager gets its data in service-start form.
                intent.putExtras(bundle);
                GTServiceManager.getInstance().onServiceCreate(application, intent);
                return bundle;
            } else {
                Log.e("activeExposeReal", "application");
                return null;
            }
        } catch (Exception e) {
            Log.e("active addAccount", e.getMessage());
        }
        // Reached only when an exception was caught. If it happened after claimInvocation, the
        // flag stays set and later calls get null.
        return null;
    }

    /**
     *  广播
     */
    private void sendActiveBroadcast(Context context) {
        if (context == null) {
            return;
        }

        // One fixed package name uses a shared permission name. Any other package uses its own,
        // e.g. "a.b" gives "a.b.permission.INNER_RECEIVER". The same rule is used in
        // PushBroadcasterImpl.
        String packageName = context.getPackageName();
        String permission;
        if ("com.jingyao.easybike".equals(packageName)) {
            permission = "com.cytavel.permission.INNER_RECEIVER";
        } else {
            permission = packageName + ".permission.INNER_RECEIVER";
        }

        // 激活广播
        Intent intent = new Intent("cytavel.message.active");
        // Only receivers holding the chosen permission get the broadcast.
        context.sendBroadcast(intent, permission);

    }

    /**
     * None of the credential or token operations is supported; each returns null.
     */
    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, Bundle bundle) throws NetworkErrorException {
        Log.e("activeExposeReal", "confirmCredentials");
        return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) throws NetworkErrorException {
        Log.e("activeExposeReal", "getAuthToken");
        return null;
    }

    @Override
    public String getAuthTokenLabel(String s) {
        return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String s, Bundle bundle) throws NetworkErrorException {
        Log.e("activeExposeReal", "updateCredentials");
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse accountAuthenticatorResponse, String s) {
        Log.e("activeExposeReal", "editProperties");
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse accountAuthenticatorResponse, Account account, String[] strings) throws NetworkErrorException {
        return null;
    }

    private void exposeThirdAccount(Context application, String desc) {
        if (application == null) {
            return;
        }

        try {
            // Exposure is recorded only from the process named exactly like the package, and only
            // when the AB test below selects the expected version.
            if (!isMainProcess(application)) {
                return;
            }

            if (!isAbTestEnabled(application)) {
                return;
            }

            // The event always carries third_name and client_id. userNewId is added only when it
            // is non-empty.
            ExposeEvent exposeEvent = new ExposeEvent("platform", "app_home_new", "platform_third_account_pull", "platform_third_account_pull", 1);
            String clientId = ClientIdUtil.getClientId(application);
            String userNewId = UserDbHelper.getInstance().getUser().getUserNewId();
            if (!TextUtils.isEmpty(userNewId)) {
                exposeEvent.putBusinessInfo("userNewId", userNewId);
            }
            exposeEvent.putBusinessInfo("third_name", desc);
            exposeEvent.putBusinessInfo("client_id", clientId);

            HiUbtManager.getInstance().trackEvent(exposeEvent);
        } catch (Exception ignored) {
        }
    }

    private void reportTriggerExpose(Context application, String desc) {
        try {
            if (application == null) {
                Log.e("activeExposeReal", "context");
                return;
            }

            if (!isMainProcess(application)) {
                Log.e("activeExposeReal", "checkProgress");
                return;
            }

            // This gate is independent of the one in exposeThirdAccount, so a wake-up may record
            // the exposure event, the trigger event, both or neither.
            if (!isGreyVersionActive(application)) {
                Log.e("activeExposeReal", "getActiveGreyReal");
                return;
            }

            UbtPointEvent pointEvent = new UbtPointEvent("triggerExpose_third_account_pull", "platform");
            String clientId = ClientIdUtil.getClientId(application);
            String userNewId = UserDbHelper.getInstance().getUser().getUserNewId();
            if (!TextUtils.isEmpty(userNewId)) {
                pointEvent.putBusinessInfo("userNewId", userNewId);
            }
            if (!TextUtils.isEmpty(clientId)) {
                pointEvent.putBusinessInfo("client_id", clientId);
            }
            if (!TextUtils.isEmpty(desc)) {
                pointEvent.putBusinessInfo("third_name", desc);
            }

            HiUbtManager.getInstance().trackEvent(pointEvent);
            // The upload runs only after the trigger event passed every gate. An exception from
            // either call is logged by the catch.
            ActiveUploader.INSTANCE.uploadActive(application, desc);
        } catch (Exception e) {
            Log.e("activeExposeReal", e.getMessage());
        }

    }

    private boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }

        try {
            // An empty or unavailable process name counts as not the main process, so all tracking
            // is skipped.
            String currentProcessName = ProcessUtils.getCurrentProcessName();
            if (TextUtils.isEmpty(currentProcessName)) {
                return false;
            }
            return Objects.equals(currentProcessName, context.getPackageName());
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isAbTestEnabled(Context context) {
        if (context != null) {
            // Enabled only when the returned version ID equals one fixed ID. This assumes
            // getVersion returns an object; if it throws, the caller's catch swallows it.
            String versionID = AbTestManager.getInstance().getVersion(context, "202411121614199243", "202411121614199325", null, null).getVersionID();
            return Objects.equals(versionID, "202411121614199329");
        } else {
            return false;
        }
    }

    private boolean isGreyVersionActive(Context context) {
        if (context != null) {
            // Active when the returned version ID equals the value passed as the second argument
            // to getVersion.
            String versionID = AbTestManager.getInstance().getVersion(context, "202411251458517288", "202411251458517353", null, null).getVersionID();
            return Objects.equals(versionID, "202411251458517353");
        } else {
            return false;
        }
    }

}
