/*
 * Creates threads that all take the same given name, changing nothing else about them.
 */
package com.tencent.cloud.huiyansdkface.facelight.util;

import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory
  implements ThreadFactory
{
  private String name;
  
  public NamedThreadFactory(String name)
  {
    this.name = name;
  }
  
  @Override
  public Thread newThread(Runnable runnable)
  {
    return new Thread(runnable, this.name);
  }
}
