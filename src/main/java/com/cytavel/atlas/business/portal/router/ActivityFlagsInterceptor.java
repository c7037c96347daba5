/*
 * Router interceptor that ORs Android's SINGLE_TOP and CLEAR_TOP activity flags into the flags of
 * a_2 requests, then calls a() on the chain.
 */
package com.cytavel.atlas.business.portal.router;

import android.content.Intent;

import com.sankuai.waimai.router.common.a_2;
import com.sankuai.waimai.router.core.e;
import com.sankuai.waimai.router.core.g;
import com.sankuai.waimai.router.core.h;

/**
 * 给跳转请求添加 SINGLE_TOP 与 CLEAR_TOP flags
 */
public class ActivityFlagsInterceptor implements g {
    @Override
    public void a(h request, e chain) {
        // Requests of any other type are passed on without changes.
        if (request instanceof a_2) {
            a_2 commonRequest = (a_2) request;
            int flags = commonRequest.b("com.sankuai.waimai.router.activity.flags", 0);
            // Both branches give the same value, because 0 | x is x. For example, an existing
            // NEW_TASK flag is kept and the two flags are added to it.
            if (flags == 0) {
                flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            } else {
                flags = (flags | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            commonRequest.b(flags);
        }
        chain.a();
    }
}
