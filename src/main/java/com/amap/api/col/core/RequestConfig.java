/*
 * Holds a request's name, tags, and connect and read timeouts as read-only values copied from a
 * RequestConfigBuilder, whose timeouts start at 3000 and which collects tags in insertion order.
 */
package com.amap.api.col.core;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

final class RequestConfig {

    private final int connectTimeout;
    private final int readTimeout;
    private final String name;
    private final Set<String> tags;

    private RequestConfig(RequestConfigBuilder builder) {
        this.name = builder.name;
        // Copying into a new set before wrapping keeps later builder changes out of this config
        // and preserves tag order.
        this.tags = Collections.unmodifiableSet(new LinkedHashSet<String>(builder.tags));
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;

    }


    final String getName() {
        return this.name;
    }

    final Set<String> getTags() {
        return this.tags;
    }

    final int getConnectTimeout() {
        return this.connectTimeout;
    }

    final int getReadTimeout() {
        return this.readTimeout;
    }

    static final class RequestConfigBuilder {
        private final String name;
        private final Set<String> tags = new LinkedHashSet<String>();
        private int connectTimeout = 3000;
        private int readTimeout = 3000;

        RequestConfigBuilder(String name) {
            this.name = name;
        }

        final RequestConfigBuilder resetTimeouts() {
            this.connectTimeout = 3000;
            this.readTimeout = 3000;
            return this;
        }

        final RequestConfigBuilder addTag(String tag) {
            // Blank tags such as "  " are skipped, a repeated tag is stored once, and a null tag
            // throws NullPointerException from trim.
            if (tag.trim().length() == 0) {
                return this;
            }

            this.tags.add(tag);
            return this;
        }
    }

}
