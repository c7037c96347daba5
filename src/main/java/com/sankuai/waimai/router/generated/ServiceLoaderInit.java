package com.sankuai.waimai.router.generated;

import java.lang.reflect.InvocationTargetException;

/**
 * Calls every generated ServiceInit's init(), which puts its services and route tables into
 * ServiceLoader. ServiceLoader runs this on its first use. A ServiceInit whose module is not in the
 * build is passed over.
 */
public class ServiceLoaderInit {

    private static final String[] SERVICE_INITS = {
            "ActionServiceInit",
            "AdsComponentServiceInit",
            "AdvFlowServiceInit",
            "AtlasServiceInit",
            "BiFrostJsBridgeServiceInit",
            "BifrostServiceInit",
            "ComponentDynamicServiceInit",
            "FileDownloadServiceInit",
            "FlutterPoiServiceInit",
            "HitchServiceInit",
            "HomepageServiceInit",
            "MapLocationServiceInit",
            "PBBalanceServiceInit",
            "PoiBusinessServiceInit",
            "PreloadLayoutServiceInit",
            "SecurityCenterServiceInit",
            "SecurityCheckServiceInit",
            "ServiceInit_19aa17b49de8dac3d877a75f951bc6c3",
            "ServiceInit_5b79175280f1df8feae4a8ab27d6ff13",
            "ServiceInit_765a27998629c4a779848715fc577899",
            "ServiceInit_8f87fef5d89822c0a41e679a66d72b06",
            "ServiceInit_aa2bcd0e888236758157e6ce4cc57745",
            "ServiceInit_b3630ca67e4359c17f65c97c84f1aaac",
            "ServiceInit_b79361726fd4bf6bd9a08efed635c21b",
            "ServiceInit_bf7d6db146979878ec8b89eb7b8e7af1",
            "ServiceInit_e2d068f0665ec7bf0d74e7555433f7a2",
            "ServiceInit_f0604da47a1a1370c0df5b25943434e6",
            "ServiceInit_f666131367e1f857fe3814248f9107ed",
            "SyncManagerServiceInit",
            "UnpaidServiceInit",
            "UriAnnotation2928ServiceInit",
            "UriAnnotation3206ServiceInit",
            "UriAnnotation35fdServiceInit",
            "UriAnnotation3760ServiceInit",
            "UriAnnotation4805ServiceInit",
            "UriAnnotation5bd5ServiceInit",
            "UriAnnotation5ec8ServiceInit",
            "UriAnnotation7f89ServiceInit",
            "UriAnnotation9351ServiceInit",
            "UriAnnotationDfe3ServiceInit",
            "UriAnnotationF1d1ServiceInit",
            "UserModuleServiceInit",
            "WebContainerServiceInit",
            "WkChinaServiceInit"
    };

    public static void init() {
        for (String name : SERVICE_INITS) {
            Class<?> clazz;
            try {
                clazz = Class.forName("com.sankuai.waimai.router.generated.service." + name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                clazz.getMethod("init").invoke(null);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(name, e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(name, e);
            }
        }
    }
}
