// Stand-in for WMRouter's IUriAnnotationInit (com.sankuai.waimai.router.common), not served by any
// registry: a generated table that registers its paths with the UriAnnotationHandler.
package com.sankuai.waimai.router.common;

public interface IUriAnnotationInit {
    void init(UriAnnotationHandler handler);
}
