/*
 * Registers the CTI core module as a module service under the short key "CTIModule", and a TCP
 * code factory as the TCP code service. Both are flagged singleton.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.routerprotocol.service.ModuleService;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.teldatro.cti.core.CtiCoreModule;
import com.teldatro.cti.receiver.TcpCodeFactory;
import com.teldatro.cti.receiver.TcpCodeService;

public class ServiceInit_765a27998629c4a779848715fc577899 {

    // Registers each implementation under its interface and key; the flag marks singletons
    public static void init() {
        ServiceLoader.put(ModuleService.class, "CTIModule", CtiCoreModule.class, true);
        // The key is a class-style name that differs from the factory class actually registered.
        ServiceLoader.put(TcpCodeService.class, "com.teldatro.cti.receiver.DefaultCTITcpCode", TcpCodeFactory.class, true);
    }
}
