// Stand-in for WMRouter's UriInterceptor (com.sankuai.waimai.router.core, obfuscated name "g"),
// not served by any registry: sees a request before its handler and passes it on or ends it.
package com.sankuai.waimai.router.core;

public interface g {
    /** intercept */
    void a(h request, e callback);
}
