// Stand-in for WMRouter's UriCallback (com.sankuai.waimai.router.core, obfuscated name "e"), not
// served by any registry: a() passes the request on, a(code) ends it with a result code.
package com.sankuai.waimai.router.core;

public interface e {
    /** onNext */
    void a();

    /** onComplete */
    void a(int resultCode);
}
