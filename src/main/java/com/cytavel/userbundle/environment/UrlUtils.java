/*
 * String helpers for URLs: one assembles an H5 page address from a base URL, a page name and the
 * current environment's H5 tag, and the other appends query parameters.
 */
package com.cytavel.userbundle.environment;

import android.text.TextUtils;

import java.util.Map;

public class UrlUtils {
    public static String buildH5Url(String baseUrl, String pageName) {
        // With tag "fat" and page "p" this gives base + "p/fat/latest/index.html". With an empty
        // tag the leading slash is dropped, giving base + "p/latest/index.html" with no doubled
        // slash.
        String tag = TextUtils.isEmpty(UserComponent.getInstance().getServerEnvironment().getH5Environment().getEnvTag()) ? "latest/index.html" : "/latest/index.html";
        return baseUrl + pageName + "/" + UserComponent.getInstance().getServerEnvironment().getH5Environment().getEnvTag() + tag;
    }

    public static String appendQueryParams(String url, Map<String, String> queryParams) {
        if (TextUtils.isEmpty(url)) return "";
        if (queryParams != null) {
            StringBuilder queryBuilder = new StringBuilder();
            // Only the first added pair gets "?", and none does if the URL already has one:
            // "a?x=1" plus {y=2} gives "a?x=1&y=2". Keys and values are appended unencoded, and a
            // null value appends "null".
            boolean hasQuery = url.contains("?");
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                if (!hasQuery) {
                    hasQuery = true;
                    queryBuilder.append("?");
                } else {
                    queryBuilder.append("&");
                }
                queryBuilder.append(entry.getKey()).append("=").append(entry.getValue());
            }
            url = url + queryBuilder.toString();
        }
        return url;
    }

}
