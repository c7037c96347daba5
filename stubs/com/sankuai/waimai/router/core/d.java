// Stand-in for WMRouter's OnCompleteListener (com.sankuai.waimai.router.core, obfuscated name "d"),
// not served by any registry: told how a routed request ended.
package com.sankuai.waimai.router.core;

public interface d {
    /** onSuccess */
    void a(h request);

    /** onError */
    void a(h request, int resultCode);
}
