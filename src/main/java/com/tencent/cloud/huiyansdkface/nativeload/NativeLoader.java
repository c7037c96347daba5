/*
 * Loads the YTCommonLiveness native library when the SDK config asks for it, and passes an auth
 * string to the native liveness interface. The static block runs on first use of the class, so
 * calling initAuth triggers any load first.
 */
package com.tencent.cloud.huiyansdkface.nativeload;

import com.tencent.cloud.huiyansdkface.facelight.process.FaceProcessConfig;
import com.tencent.cloud.huiyansdkface.normal.tools.FaceLogger;
import com.tencent.youtu.liveness.YTCommonInterface;

public class NativeLoader
{
  static
  {
    if (FaceProcessConfig.getInstance().getSdkConfig().needLoadLibrary()) {
      loadLibrary();
    } else {
      FaceLogger.debug("WbYtCommon", "NO need to LOAD LIBRARY");
    }
  }
  
  public static int initAuth(String paramString)
  {
    return YTCommonInterface.initAuthByString(paramString, "");
  }
  
  private static void loadLibrary()
  {
    System.loadLibrary("YTCommonLiveness");
  }
}
