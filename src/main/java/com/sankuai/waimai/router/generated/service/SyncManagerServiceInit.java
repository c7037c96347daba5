/*
 * Registers SyncManagerImpl as the router's SyncService entry, without the singleton flag. Lookups
 * must use the key string below exactly.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.sync.SyncManagerImpl;
import com.cytavel.sync.service.SyncService;
import com.sankuai.waimai.router.service.ServiceLoader;

public class SyncManagerServiceInit {
    public static void init() {
        ServiceLoader.put(SyncService.class, "MPaaSSyncManagerImpl", SyncManagerImpl.class, false);
    }
}
