package com.cytavel.startupprotect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.startupprotect.protection.CrashInfoHolder;
import com.cytavel.startupprotect.protection.GroupEnum;
import com.cytavel.startupprotect.protection.ProtectionState;
import com.cytavel.startupprotect.protection.StageEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Crashes during startup put the next starts in safe mode, then offer recovery; a clean home page ends that. */
@RunWith(RobolectricTestRunner.class)
public class CrashInfoHolderTest {

    @Test
    public void startupCrashesLeadToSafeModeThenRecoveryUntilTheHomePageClosesNormally() {
        Application app = RuntimeEnvironment.getApplication();
        CrashInfoHolder holder = CrashInfoHolder.INSTANCE;
        holder.init(app);
        holder.onPortalDestroy();

        for (int crash = 1; crash <= 3; crash++) {
            holder.init(app);
            ProtectionState.setStage(GroupEnum.STARTUP, StageEnum.STARTUP);
            holder.recordCrash(System.currentTimeMillis(), new IllegalStateException("crash " + crash));
            if (crash == 1) {
                holder.init(app);
                assertFalse(holder.isSafeModeEnabled());
            }
        }
        holder.init(app);
        assertTrue(holder.isSafeModeEnabled());
        assertTrue(holder.needDisasterRecovery());

        holder.onPortalDestroy();
        holder.init(app);
        assertFalse(holder.isSafeModeEnabled());
        assertFalse(holder.needDisasterRecovery());
    }
}
