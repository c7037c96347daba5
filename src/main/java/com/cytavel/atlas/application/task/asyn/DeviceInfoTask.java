/*
 * Starts the OAID provider and, when allowed, tells the device fingerprint helper that privacy was
 * agreed; it runs after LogTask and reports high priority.
 */
package com.cytavel.atlas.application.task.asyn;

import android.app.Application;

import com.cytavel.atlas.application.task.LogTask;
import com.cytavel.atlas.utils.OaidProvider;
import com.cytavel.atlas.utils.PermissionPrefs;
import com.cytavel.atlas.utils.PrivacyPolicyPrefs;
import com.cytavel.devicefingerprint.DeviceFingerprintHelper;
import com.cytavel.startup.task.Task;
import com.cytavel.startup.v2.task.inter.ITaskPriority;
import com.cytavel.startup.v2.task.inter.Priority;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoTask extends Task implements ITaskPriority {
    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependString = new ArrayList<>();
        dependString.add(LogTask.class);
        return dependString;
    }

    @Override
    public void run() {
        try {
            Application app = (Application) mContext.getApplicationContext();
            OaidProvider.INSTANCE.start3(app);
            boolean agree = PrivacyPolicyPrefs.isPrivacyAgreed(mContext);
            boolean isFirstStart = PermissionPrefs.isFirstActive(mContext);
            // Only a first start without privacy agreement skips the helper. Example: agreed=false
            // with firstStart=true skips, while agreed=false with firstStart=false proceeds.
            if (agree || !isFirstStart) {
                DeviceFingerprintHelper.instance.onPrivacyAgreed();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public Priority getPriority() {
        return Priority.High;
    }
}
