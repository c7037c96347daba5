/*
 * Reports the bottom tab as hit exactly when the portal feature flag is enabled.
 */
package com.cytavel.atlas.homepage;

import com.cytavel.atlas.business.portal.PortalFlags;
import com.cytavel.platform.service.bottomtab.BottomTabItem;

public class BottomTabHitChecker implements BottomTabItem {

    @Override
    public boolean isHit() {
        return PortalFlags.INSTANCE.getEnabled();
    }
}
