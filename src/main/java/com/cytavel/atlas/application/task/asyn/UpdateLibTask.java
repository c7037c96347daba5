/*
 * Startup task that sets up and starts the HelloAppUpdate library once NetTask has run. run()
 * builds an AppUpdateConfig from two parts and passes it to HelloAppUpdate.INSTANCE.init. The
 * first part is a Retrofit made by getRetrofit. The second is an IAppInfo whose getters read
 * location, channel and manifest metadata each time the library calls them. The two constructor
 * values choose the gateway environment and whether requests are encrypted.
 */
package com.cytavel.atlas.application.task.asyn;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.bundlelibrary.util.ChannelUtil;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.mapbundle.LocationManager2;
import com.cytavel.networking.http.core.HttpSdk;
import com.cytavel.networking.http.core.UrlTestMonitor;
import com.cytavel.startup.task.Task;
import com.cytavel.versionupdate.HelloAppUpdate;
import com.cytavel.versionupdate.init.config.AppUpdateConfig;
import com.cytavel.versionupdate.init.config.IAppInfo;

import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;

public class UpdateLibTask extends Task {

  /**
   * Release flag handed to getRetrofit, where it switches request encryption; set once in the
   * constructor and only read after that.
   */
  private boolean mIsRelease;
  private final String mEnvTag;

  public UpdateLibTask(boolean isRelease, String envTag) {
    mIsRelease = isRelease;
    mEnvTag = envTag;
  }

  /**
   * Without a configured server, the gateway URL is looked up for "pro" with the given envTag.
   * Request encryption is on only when isRelease is true.
   */
  private Retrofit getRetrofit(final boolean isRelease, final String envTag) {
    return HttpSdk.createRetrofit(new UrlTestMonitor() {
      @Override
      public String url() {
        // A configured server (GatewayConfig.setServerUrl) serves the update checks instead.
        String serverUrl = GatewayConfig.getInstance().getServerUrl();
        // The server value is read inside url(), not when the Retrofit is built, so whatever
        // GatewayConfig holds at that call is used. "/api" is appended with no separator handling,
        // so a server value S becomes S/api.
        return serverUrl != null ? serverUrl + "/api" : HelloAppUpdate.INSTANCE.getGatewayUrl("pro", envTag);
      }

      @Override
      public void onTestFailed() {
      }

      @Override
      public CryptoConfig customCryptoConfig() {
        CryptoConfig cryptoConfig = new CryptoConfig();
        cryptoConfig.setEnabled(isRelease);
        return cryptoConfig;
      }
    });
  }

  @Override
  public List<Class<? extends Task>> dependsOn() {
    // Listing NetTask as the dependency makes the startup framework run this task, and so the
    // HttpSdk Retrofit creation, after NetTask.
    return Collections.singletonList(NetTask.class);
  }

  @Override
  public boolean needWait() {
    return true;
  }

  @Override
  public void run() {
    AppUpdateConfig appUpdateConfig = new AppUpdateConfig();
    // Both the Retrofit and the app info are set before init at the end of run(), which receives
    // the finished config.
    appUpdateConfig.setRetrofit(getRetrofit(mIsRelease, mEnvTag));
    appUpdateConfig.setAppInfo(new IAppInfo() {

      @Override
      public String getAdCode() {
        // Location codes are fetched from LocationManager2 on each call rather than cached here,
        // so they follow location changes made after init.
        return LocationManager2.getInstance().getAdCode();
      }

      @Override
      public String getCityCode() {
        return LocationManager2.getInstance().getCityCode();
      }

      @Override
      public String getCityGuid() {
        return "";
      }

      @Override
      public String getSourceId() {
        // mContext comes from the Task base class; the channel is read again on every call.
        return ChannelUtil.getChannel(mContext);
      }

      @Override
      public String getSystemCode() {
        return MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY");
      }
    });

    HelloAppUpdate.INSTANCE.init(mContext, appUpdateConfig);
  }
}
