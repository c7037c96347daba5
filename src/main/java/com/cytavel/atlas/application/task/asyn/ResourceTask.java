/*
 * Registers the launcher icon with the shared app resource manager at startup, so getIconResId on
 * the registered resource returns this app's launcher drawable.
 */
package com.cytavel.atlas.application.task.asyn;

import com.cytavel.bundlelibrary.business.appresource.AppResource;
import com.cytavel.bundlelibrary.business.appresource.AppResourceManager;
import com.cytavel.rentcar.R;
import com.cytavel.startup.task.Task;

public class ResourceTask extends Task {

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        initResource();
    }

    private void initResource() {
        AppResourceManager.INSTANCE.setResource(new AppResource() {
            @Override
            public int getIconResId() {
                return R.drawable.hello_bike_ic_launcher;
            }
        });
    }
}
