// Stand-in for the Tencent cloud face SDK's collected data (com.tencent.cloud.huiyansdkface, not
// served; obfuscated): a() will code, b() will message, c() face image, d() face message, e() video.
package com.tencent.cloud.huiyansdkface.facelight.api.model;

public class d_2 {
    private final String willCode;
    private final String willMsg;
    private final String faceImage;
    private final String faceMsg;
    private final String videoPath;

    public d_2(String willCode, String willMsg, String faceImage, String faceMsg, String videoPath) {
        this.willCode = willCode;
        this.willMsg = willMsg;
        this.faceImage = faceImage;
        this.faceMsg = faceMsg;
        this.videoPath = videoPath;
    }

    public String a() { return willCode; }

    public String b() { return willMsg; }

    public String c() { return faceImage; }

    public String d() { return faceMsg; }

    public String e() { return videoPath; }
}
