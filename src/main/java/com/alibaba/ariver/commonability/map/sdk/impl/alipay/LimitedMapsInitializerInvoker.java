/*
 * Forwards map-SDK settings to the static AMap MapsInitializer, but only when the given
 * IMapsInitializer is non-null and reports a 3D map SDK; otherwise each call does nothing. The
 * exception logger is bridged by an anonymous AMap ExceptionLogger. It forwards both callbacks to
 * the caller's logger and additionally raises an RVOverseaAuthError for one specific AMapException
 * message.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.alipay;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedMapsInitializerInvoker;
import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;
import com.alibaba.ariver.commonability.map.sdk.utils.RVOverseaAuthError;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.maps.AMapException;
import com.amap.api.maps.ExceptionLogger;
import com.amap.api.maps.MapsInitializer;

public class LimitedMapsInitializerInvoker implements ILimitedMapsInitializerInvoker {
    private static final String TAG = "LimitedMapsInitializerInvoker";
    @Override
    public void disableCachedMapDataUpdate(IMapsInitializer mapsInitializer,
                                           boolean disable) {
        if (mapsInitializer != null) {
            if (mapsInitializer.is3dMapSdk()) {
                MapsInitializer.disableCachedMapDataUpdate(disable);
            }
        }
    }

    @Override
    public void setExceptionLogger(IMapsInitializer mapsInitializer,
                                   final IMapsInitializer.IExceptionLogger exceptionLogger) {
        if (mapsInitializer != null) {
            if (mapsInitializer.is3dMapSdk()) {
                if (exceptionLogger != null) {
                    // The adapter captures the caller's logger, so installing a new one replaces
                    // the bridge the SDK calls into.
                    MapsInitializer.setExceptionLogger(new ExceptionLogger() {
                        @Override
                        public void onDownloaderException(int i, int i1) {
                            exceptionLogger.onDownloaderException(i, i1);
                        }

                        @Override
                        public void onException(Throwable throwable) {
                            exceptionLogger.onException(throwable);
                            // The original exception is always forwarded first. An AMapException
                            // whose message equals the fixed text is then reported a second time
                            // as an RVOverseaAuthError, so the logger gets two onException calls
                            // in that case.
                            if(throwable instanceof AMapException) {
                                // The message check and the second report are guarded, so an error
                                // in either is only logged under TAG and never escapes from the
                                // SDK's callback.
                                try {
                                    String message = throwable.getMessage();
                                    if(!TextUtils.isEmpty(message) && message.equals("海外鉴权失败")) {
                                        exceptionLogger.onException(new RVOverseaAuthError());
                                    }
                                } catch (Throwable e) {
                                    RVLogger.e(TAG, e);
                                }
                            }
                        }
                    });
                } else {
                    // A null logger is passed on to MapsInitializer as null rather than wrapped,
                    // so no adapter is left forwarding to a missing logger.
                    MapsInitializer.setExceptionLogger(null);
                }
            }
        }
    }
}
