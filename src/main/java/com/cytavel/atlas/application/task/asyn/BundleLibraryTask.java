/*
 * Supplies the bundle library with two receiver permission names, both built from the runtime
 * package name, so they follow whatever package the app is installed under.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.bundlelibrary.AppInfoHolder;
import com.cytavel.bundlelibrary.util.permission.TextInfoProvider;
import com.cytavel.startup.task.Task;

public class BundleLibraryTask extends Task {
    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        AppInfoHolder.INSTANCE.setInfo(new TextInfoProvider() {

            @Override
            public String getInnerReceiverPermission() {
                // Example: package com.x gives com.x.permission.INNER_RECEIVER.
                return mContext.getPackageName() + ".permission.INNER_RECEIVER";
            }

            @Override
            public String getTcpReceiverPermission() {
                return mContext.getPackageName() + ".cknetworking.permission.tcpreceiver";
            }
        });
    }
}
