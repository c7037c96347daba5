package com.cytavel.hitch;

import android.content.Context;

import com.cytavel.routerprotocol.service.hitch.IHitchBusinessService;
import com.cytavel.routerprotocol.service.hitch.services.DriverAuditNotifier;
import com.cytavel.routerprotocol.service.hitch.services.DriverAuditObserver;
import com.cytavel.routerprotocol.service.hitch.services.DriverAuditService;
import com.cytavel.routerprotocol.service.hitch.services.HitchNavigationService;
import com.cytavel.routerprotocol.service.hitch.services.model.DriverAudit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the hitch (carpool) module's business service, which the router hands out under
 * "HitchModuleServiceImplKey" (HitchServiceInit registers it). The module, its server actions and
 * its driver pages are not in the tree: no driver audit is had, so a fetch answers the failed audit
 * (code -1, which the profile page takes as no hitch row), and there is no registration page to open.
 */
public class HitchModuleServiceImpl implements IHitchBusinessService, DriverAuditService, HitchNavigationService {

    @Override
    public DriverAuditNotifier getCommonService() {
        return null;
    }

    @Override
    public DriverAuditObserver getPassengerService() {
        return null;
    }

    @Override
    public DriverAuditService getAuditService() {
        return this;
    }

    @Override
    public HitchNavigationService getNavigationService() {
        return this;
    }

    @Override
    public void fetchDriverAudit(Function1<? super DriverAudit, Unit> callback) {
        callback.invoke(new DriverAudit());
    }

    @Override
    public void openDriverRegister(Context context, DriverAudit audit) {
    }
}
