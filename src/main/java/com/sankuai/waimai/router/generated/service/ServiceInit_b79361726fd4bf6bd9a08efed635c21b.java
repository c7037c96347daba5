package com.sankuai.waimai.router.generated.service;

import com.sankuai.waimai.router.service.ServiceLoader;
import com.teldatro.cti.annotation.CtiAnnotation;
import com.teldatro.cti.common.BaseTargetModule;
import com.teldatro.cti.common.CommonFunctionModule;

public class ServiceInit_b79361726fd4bf6bd9a08efed635c21b {

    // Registers each implementation under its interface and key; the flag marks singletons
    public static void init() {
        // Both modules share the CtiAnnotation interface and are told apart only by their keys
        // "CommonFunction" and "BaseTargetKey".
        ServiceLoader.put(CtiAnnotation.class, "CommonFunction", CommonFunctionModule.class, true);
        ServiceLoader.put(CtiAnnotation.class, "BaseTargetKey", BaseTargetModule.class, true);
    }
}
