package com.cytavel.router;

import com.sankuai.waimai.router.core.e;

/**
 * Given to a RouterInterceptor or RouterHandler: onNext passes the request on, onComplete ends it
 * with a result code (200 is success).
 */
public interface RouterCallback {

    void onNext();

    void onComplete(int resultCode);

    static RouterCallback of(final e chain) {
        return new RouterCallback() {
            @Override
            public void onNext() {
                chain.a();
            }

            @Override
            public void onComplete(int resultCode) {
                chain.a(resultCode);
            }
        };
    }
}
