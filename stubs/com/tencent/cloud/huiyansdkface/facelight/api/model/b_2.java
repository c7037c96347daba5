// Stand-in for the Tencent cloud face SDK's error (com.tencent.cloud.huiyansdkface, not served;
// the code names it by its obfuscated name b_2): a() domain, b() code, c() reason, d() description.
package com.tencent.cloud.huiyansdkface.facelight.api.model;

public class b_2 {
    private final String domain;
    private final String code;
    private final String reason;
    private final String desc;

    public b_2(String domain, String code, String reason, String desc) {
        this.domain = domain;
        this.code = code;
        this.reason = reason;
        this.desc = desc;
    }

    public String a() { return domain; }

    public String b() { return code; }

    public String c() { return reason; }

    public String d() { return desc; }

    @Override
    public String toString() {
        return "{domain=" + domain + ", code=" + code + ", reason=" + reason + ", desc=" + desc + "}";
    }
}
