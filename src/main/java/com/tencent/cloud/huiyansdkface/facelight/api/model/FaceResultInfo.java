/*
 * Plain mutable holder for six strings describing a result: code, message, description, reason,
 * detail and extra. Setters store each value as given, with no checks.
 */
package com.tencent.cloud.huiyansdkface.facelight.api.model;

public class FaceResultInfo
{
  /**
   * Every field starts as null, and each getter returns whatever was last set, null included.
   */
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
  
  public void setCode(String code)
  {
    this.code = code;
  }
  
  public String getMessage()
  {
    return this.message;
  }
  
  public void setMessage(String message)
  {
    this.message = message;
  }
  
  public String getDescription()
  {
    return this.description;
  }
  
  public void setDescription(String description)
  {
    this.description = description;
  }
  
  public String getReason()
  {
    return this.reason;
  }
  
  public void setReason(String reason)
  {
    this.reason = reason;
  }
  
  public String getDetail()
  {
    return this.detail;
  }
  
  public void setDetail(String detail)
  {
    this.detail = detail;
  }
  
  public void setExtra(String extra)
  {
    this.extra = extra;
  }
}
