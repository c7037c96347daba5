/*
 * Declares two callbacks: onResult, which receives a FaceVerifyResult, and onComplete, which takes
 * no arguments.
 */
package com.tencent.cloud.huiyansdkface.facelight.api.callback;

import com.tencent.cloud.huiyansdkface.facelight.api.model.FaceVerifyResult;

public abstract interface FaceResultCallback
{
  public abstract void onComplete();
  
  public abstract void onResult(FaceVerifyResult paramFaceVerifyResult);
}
