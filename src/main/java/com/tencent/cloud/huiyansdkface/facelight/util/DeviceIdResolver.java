package com.tencent.cloud.huiyansdkface.facelight.util;

import android.text.TextUtils;
import com.tencent.cloud.huiyansdkface.facelight.tools.device.DeviceIdSource;

public class DeviceIdResolver
{
  public static String getDeviceId()
  {
    // The result may still be null or empty if both reads return nothing.
    String str = DeviceIdSource.read();
    // a second read is attempted when the first one returns nothing
    if (TextUtils.isEmpty(str)) {
      str = DeviceIdSource.read();
    }
    return str;
  }
}
