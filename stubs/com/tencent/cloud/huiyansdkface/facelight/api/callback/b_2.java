// Stand-in for the Tencent cloud face SDK's result callback (com.tencent.cloud.huiyansdkface, not
// served; obfuscated).
package com.tencent.cloud.huiyansdkface.facelight.api.callback;

import com.tencent.cloud.huiyansdkface.facelight.api.model.c_2;

public interface b_2 {
    void a(c_2 result);
}
