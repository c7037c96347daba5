package com.tencent.cloud.huiyansdkface.facelight.util;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory
  implements ThreadFactory
{
  private String name;
  
  public NamedThreadFactory(String paramString)
  {
    this.name = paramString;
  }
  
  @Override
  public Thread newThread(Runnable paramRunnable)
  {
    // Every thread gets the same name, with no counter appended.
    return new Thread(paramRunnable, this.name);
  }
}
