// Stand-in for com.alibaba.ariver.app.api.point.page.PageResumePoint (mini-program engine (mPaaS/ariver)), which no registry serves: only the members the app calls.
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageResumePoint extends Extension {
    void onPageResume(Page page);
}
