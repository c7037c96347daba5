/*
 * Registers one URI annotation initializer under IUriAnnotationInit with the router's
 * ServiceLoader. It uses the class's own fully qualified name as the key and no singleton flag.
 */
package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.generated.UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9;
import com.sankuai.waimai.router.service.ServiceLoader;

public class UriAnnotation4805ServiceInit {
    public static void init() {
        ServiceLoader.put(IUriAnnotationInit.class, "com.sankuai.waimai.router.generated.UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9", UriAnnotationInit_4805f37e8d3b5011414837f4a96ce9c9.class, false);
    }
}
