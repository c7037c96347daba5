package com.cytavel.atlas.application.task;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.allpay.PayLauncher;
import com.cytavel.allpay.init.PayInitConfig;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.gateway.GatewayConfig;
import com.cytavel.gateway.enviroment.BizTypeEnum;
import com.cytavel.gateway.enviroment.UrlRegistry;
import com.cytavel.networking.http.core.HttpSdk;
import com.cytavel.networking.http.core.UrlTestMonitor;
import com.cytavel.router.ServiceRouter;
import com.cytavel.startup.task.Task;

import java.util.Collections;
import java.util.List;

/**
 * Sets up the payment SDK (PayLauncher.init): its requests go through the platform gateway (the
 * configured server, else the service's registered address), pages open through the router, and
 * the channel and WeChat app id come from the app's meta-data. Runs after NetTask, once HttpSdk is
 * ready for createRetrofit.
 */
public class HelloAllPayTask extends Task {

    private final boolean isRelease;
    private final String envTag;

    public HelloAllPayTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.singletonList(NetTask.class);
    }

    @Override
    public void run() {
        PayInitConfig config = new PayInitConfig();
        config.setRetrofit(HttpSdk.createRetrofit(new UrlTestMonitor() {
            @Override
            public String url() {
                String bizType = BizTypeEnum.PLATFORM.getBizType();
                String url = GatewayConfig.getInstance().getServiceConfig(bizType).getUrl();
                return url != null ? url : UrlRegistry.INSTANCE.getBaseUrl(bizType);
            }

            @Override
            public void onTestFailed() {
            }
        }));
        config.setSchemeLauncher((context, scheme) -> ServiceRouter.navigate(context, scheme));
        config.setChannel(AppInfoUtils.getChannel(mContext));
        config.setWxAppId(MetaDataUtils.getMetaDataInApp("WX_APP_ID"));
        PayLauncher.init(mContext, config);
    }
}
