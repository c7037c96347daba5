package com.tencent.cloud.huiyansdkface.facelight.api.model;

/**
 * This type only has setters, so its fields are read back only through toString.
 */
public class WillModeResult
{
  private String willCode;
  private String willMsg;
  private String faceCode;
  private String faceMsg;
  private String videoPath;
  
  public void setWillCode(String paramString)
  {
    this.willCode = paramString;
  }
  
  public void setWillMsg(String paramString)
  {
    this.willMsg = paramString;
  }
  
  public void setFaceCode(String paramString)
  {
    this.faceCode = paramString;
  }
  
  public void setFaceMsg(String paramString)
  {
    this.faceMsg = paramString;
  }
  
  public void setVideoPath(String paramString)
  {
    this.videoPath = paramString;
  }
  
  @Override
  public String toString()
  {
    // A null field prints as 'null' inside the quotes.
    return "WbFaceWillModeResult{willCode='" + this.willCode + '\'' + ", willMsg='" + this.willMsg + '\'' + ", faceCode='" + this.faceCode + '\'' + ", faceMsg='" + this.faceMsg + '\'' + ", videoPath='" + this.videoPath + '\'' + '}';
  }
}
