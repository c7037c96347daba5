// Stand-in for the Tencent cloud face SDK's verify result (com.tencent.cloud.huiyansdkface, not
// served; obfuscated name c_2): a() passed, b() the error when it did not, c() the collected data.
package com.tencent.cloud.huiyansdkface.facelight.api.model;

public class c_2 {
    private final boolean success;
    private final b_2 error;
    private final d_2 info;

    public c_2(boolean success, b_2 error, d_2 info) {
        this.success = success;
        this.error = error;
        this.info = info;
    }

    public boolean a() { return success; }

    public b_2 b() { return error; }

    public d_2 c() { return info; }
}
