/*
 * Registers the app module's navigator and actions with the router, then applies the server
 * environment passed in at initialization. initialize first calls onCreate, which registers
 * HomeNavigator under the class's canonical name together with the home and tab-info actions. It
 * then calls setBundle, which builds the environment config from the bundle's "envTag" and copies
 * its test flag and current config into WebEnvConfig. HomeNavigator sends every start overload
 * into one method that builds an intent and launches it from the caller's context.
 */
package com.cytavel.atlas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cytavel.android.component.logger.core.HbLogger;
import com.cytavel.atlas.config2.AppEnvManager;
import com.cytavel.atlas.config2.ServerEnvConfig;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.bundlelibrary.web.WebEnvConfig;
import com.cytavel.routerprotocol.ModuleAdapter;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

public class AppModule extends ModuleAdapter {
    /**
     * Router key shared by the navigator registration and the action list, so both are tied to the
     * same module id.
     */
    private static final String ID = AppModule.class.getCanonicalName();
    private static final String ACTION_HOME = "module.action.app.home";

    private static final String ACTION_TABINFO = "module.action.app.tabinfo";

    public static final Class<? extends Activity> APP_HOME = PortalActivity.class;

    private void onCreate(Application app){
        HbLogger.log("AppModule,onCreate","this =="+this.toString()+",mApplication == "+(app == null));
        registerNavigator(ID,new HomeNavigator());
        List<String> actions = new ArrayList<>();
        actions.add(ACTION_HOME);
        actions.add(ACTION_TABINFO);
        registerActions(ID, actions);
    }



    private static class HomeNavigator implements Navigator {

        /**
         * Copies the extras only when a bundle is given; -1 means "no flags", so any other value
         * is OR-ed into the intent's flags.
         */
        private static Intent buildIntent(Bundle bundle, int flags){
            Intent it = new Intent();
            if(bundle != null){
                it.putExtras(bundle);
            }
            if(flags != -1){
                it.addFlags(flags);
            }
            return it;
        }

        @Override
        public boolean requestRemote(Context context, String action, Bundle extras, IRespones iRespones) {
            return false;
        }

        @Override
        public void start(Context context, String action) {
            start(context,action,null);
        }
        @Override
        public void start(Context context, String action, Bundle bundle) {
            start(context,action,bundle,-1);
        }

        @Override
        public void start(Context context, String action, Bundle bundle, int flags) {
            Intent intent = buildIntent(bundle,flags);
            switch (action){
                // Home reuses an existing portal activity: CLEAR_TOP finishes the activities above
                // it and SINGLE_TOP delivers the intent to that instance instead of creating a new
                // one.
                case ACTION_HOME:
                    intent.setClass(context,APP_HOME);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    break;
                default:
                    break;
            }
            context.startActivity(intent);
        }

    }

    private void setBundle(Application application,Bundle bundle){
        // Without an "envTag" entry nothing changes. AppEnvManager keeps only the first config it
        // builds, so a later call with a different tag still reads the earlier environment.
        if (bundle != null && bundle.containsKey("envTag")) {
            String envTag = bundle.getString("envTag");
            AppEnvManager.getInstance().init(envTag,application.getPackageName());
            ServerEnvConfig serverConfig = AppEnvManager.getInstance().getConfig();
            WebEnvConfig.setTestEnv(serverConfig.isTestEnv());
            WebEnvConfig.setConfig(serverConfig.getCurrentConfig());

        }
    }

    @Override
    public void initialize(Application application, Bundle bundle) {
        // Navigator registration runs before the environment setup, and both run on every
        // initialize call.
        onCreate(application);
        setBundle(application,bundle);
    }
}
