package com.rentatix.sinan.engine;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * What the survey engine is started with: the client that fetches templates, the gateway
 * Retrofit, the templates' base URL and the link starter.
 */
public class EngineConfig {

    private final OkHttpClient okHttpClient;

    private final Retrofit platformRetrofit;

    private final String templateBaseUrl;

    private final LinkStarter snLinkStarter;

    private EngineConfig(Builder builder) {
        this.okHttpClient = builder.client;
        this.platformRetrofit = builder.retrofit;
        this.templateBaseUrl = builder.baseUrl;
        this.snLinkStarter = builder.linkStarter;
    }

    public static Builder builder() {
        return new Builder();
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Retrofit getPlatformRetrofit() {
        return platformRetrofit;
    }

    public String getTemplateBaseUrl() {
        return templateBaseUrl;
    }

    public LinkStarter getSnLinkStarter() {
        return snLinkStarter;
    }

    public static class Builder {

        private OkHttpClient client;

        private Retrofit retrofit;

        private String baseUrl;

        private LinkStarter linkStarter;

        public Builder client(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder retrofit(Retrofit retrofit) {
            this.retrofit = retrofit;
            return this;
        }

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder linkStarter(LinkStarter linkStarter) {
            this.linkStarter = linkStarter;
            return this;
        }

        public EngineConfig build() {
            return new EngineConfig(this);
        }
    }
}
