// Stand-in for the Tencent cloud face SDK's verify status (com.tencent.cloud.huiyansdkface, not
// served): the collection modes the app picks from.
package com.tencent.cloud.huiyansdkface.facelight.process;

public class FaceVerifyStatus {
    public enum Mode {
        REFLECTION, ACT, GRADE
    }
}
