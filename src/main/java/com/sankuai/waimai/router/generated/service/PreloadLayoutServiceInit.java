/*
 * Registers PreloadViewManager as the ModuleMarker under the key PreloadLayoutService, flagged
 * true so lookups share one instance.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.library.lego.engine.page.ModuleMarker;
import com.cytavel.library.lego.service.cache.PreloadViewManager;
import com.sankuai.waimai.router.service.ServiceLoader;

public class PreloadLayoutServiceInit {
    public static void init() {
        ServiceLoader.put(ModuleMarker.class, "PreloadLayoutService", PreloadViewManager.class, true);
    }
}
