// Stand-in for the Tencent cloud face SDK's login callback (com.tencent.cloud.huiyansdkface, not
// served; obfuscated name a_2): a() the SDK is ready, a(error) it could not start.
package com.tencent.cloud.huiyansdkface.facelight.api.callback;

import com.tencent.cloud.huiyansdkface.facelight.api.model.b_2;

public interface a_2 {
    void a();

    void a(b_2 error);
}
