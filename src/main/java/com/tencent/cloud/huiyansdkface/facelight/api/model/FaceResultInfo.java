package com.tencent.cloud.huiyansdkface.facelight.api.model;

/**
 * This is a plain holder with no validation, so any field may be null.
 */
public class FaceResultInfo
{
  private String code;
  private String message;
  private String description;
  private String reason;
  private String detail;
  private String extra;
  
  public String getCode()
  {
    return this.code;
  }
  
  public void setCode(String paramString)
  {
    this.code = paramString;
  }
  
  public String getMessage()
  {
    return this.message;
  }
  
  public void setMessage(String paramString)
  {
    this.message = paramString;
  }
  
  public String getDescription()
  {
    return this.description;
  }
  
  public void setDescription(String paramString)
  {
    this.description = paramString;
  }
  
  public String getReason()
  {
    return this.reason;
  }
  
  public void setReason(String paramString)
  {
    this.reason = paramString;
  }
  
  public String getDetail()
  {
    return this.detail;
  }
  
  public void setDetail(String paramString)
  {
    this.detail = paramString;
  }
  
  /**
   * extra has no getter in this class, so it is stored but never read back here.
   */
  public void setExtra(String paramString)
  {
    this.extra = paramString;
  }
}
