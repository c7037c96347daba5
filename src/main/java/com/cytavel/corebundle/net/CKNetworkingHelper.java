/*
 * Thin static bridge that passes app-level settings into the CKNetworking singleton. init carries
 * identity, build and logging data from InitData, while start carries per-user credentials and the
 * TCP endpoint and opens the connection only when ConnectionInfo reports ready; stop shuts the
 * client down.
 */
package com.cytavel.corebundle.net;

import android.content.Context;

import com.talrelia.cknetworking.data.ConnectionInfo;
import com.talrelia.cknetworking.logger.Logger;
import com.talrelia.cknetworking.socketmanager.CKNetworking;
import com.cytavel.corebundle.net.model.data.InitData;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;

public class CKNetworkingHelper {
    public static void stop(Context context) {
        CKNetworking.getInstance().stop(context);
    }

    public static void init(Context context, InitData data) {
        CKNetworking.getInstance().enableLog(data.isHasEnableLog());
        // An appid above zero selects the overload that also takes it; for example an appid of 0
        // or -1 uses the seven-argument form with no app id.
        if (data.getAppid() > 0) {
            CKNetworking.getInstance().init(context,
                    data.getSystemCode(),
                    data.getChannel(),
                    data.getVersionCode(),
                    data.isRelease(),
                    data.get__sysTag(),
                    data.getTcpReceiverPermission(),
                    data.getAppid());
        } else {
            CKNetworking.getInstance().init(context,
                    data.getSystemCode(),
                    data.getChannel(),
                    data.getVersionCode(),
                    data.isRelease(),
                    data.get__sysTag(),
                    data.getTcpReceiverPermission());
        }
        // The version name is set separately after init, on both branches.
        CKNetworking.getInstance().setAppVersion(data.getVersionName());
    }

    public static void start(Context context, boolean isRestart, NetData netData, TcpInfo tcpInfo) {
        // A null netData only logs an error; nothing is configured or started. tcpInfo is read
        // only on the non-null path.
        if (netData != null) {
            CKNetworking.getInstance().initClient(netData.getClientId());
            CKNetworking.getInstance().setUserInfo(netData.getToken(), netData.getGuid(), netData.getKey());
            CKNetworking.getInstance().setTcpHost(tcpInfo.getTcpServer(), tcpInfo.getTcpPort());

            // If ConnectionInfo is not ready, the client id, user info and TCP host are still
            // stored but no connection is opened here; isRestart picks restart over start.
            if (ConnectionInfo.getInstance().isReady()) {
                if (isRestart) {
                    CKNetworking.getInstance().restart(context);
                } else {
                    CKNetworking.getInstance().start(context);
                }
            }
        } else {
            Logger.e("CKNetworkingHelper", "start socket manager fail=>netData is null");
        }
    }
}
