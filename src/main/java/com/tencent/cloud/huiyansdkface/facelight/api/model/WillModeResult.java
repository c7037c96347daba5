/*
 * Holds five strings for a will-mode outcome: a will code and message, a face code and message,
 * and a video path. The class exposes only setters, so toString is its only way of reading the
 * values back.
 */
package com.tencent.cloud.huiyansdkface.facelight.api.model;

public class WillModeResult
{
  private String willCode;
  private String willMsg;
  private String faceCode;
  private String faceMsg;
  private String videoPath;
  
  public void setWillCode(String willCode)
  {
    this.willCode = willCode;
  }
  
  public void setWillMsg(String willMsg)
  {
    this.willMsg = willMsg;
  }
  
  public void setFaceCode(String faceCode)
  {
    this.faceCode = faceCode;
  }
  
  public void setFaceMsg(String faceMsg)
  {
    this.faceMsg = faceMsg;
  }
  
  public void setVideoPath(String videoPath)
  {
    this.videoPath = videoPath;
  }
  
  @Override
  public String toString()
  {
    // A field that was never set prints as the text null inside its quotes.
    return "WbFaceWillModeResult{willCode='" + this.willCode + '\'' + ", willMsg='" + this.willMsg + '\'' + ", faceCode='" + this.faceCode + '\'' + ", faceMsg='" + this.faceMsg + '\'' + ", videoPath='" + this.videoPath + '\'' + '}';
  }
}
