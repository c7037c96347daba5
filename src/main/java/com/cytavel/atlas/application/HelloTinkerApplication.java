package com.cytavel.atlas.application;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The Application Android creates: Tinker's loader, which creates AppImpl, the app's
 * ApplicationLike, and forwards the Application's calls to it.
 */
public class HelloTinkerApplication extends TinkerApplication {

    public HelloTinkerApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.cytavel.atlas.application.AppImpl");
    }
}
