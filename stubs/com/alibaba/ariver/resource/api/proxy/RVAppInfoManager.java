// Stand-in for com.alibaba.ariver.resource.api.proxy.RVAppInfoManager (mini-program engine (mPaaS/ariver) resources), which no registry serves: only the members the app calls.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;

public interface RVAppInfoManager {
    AppInfoModel getAppInfoModel(AppInfoQuery query);
}
