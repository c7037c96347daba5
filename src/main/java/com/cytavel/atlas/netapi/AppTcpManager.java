/*
 * Starts the TCP connection for the stored user. The user info JSON from the user database is
 * parsed, and only a user with a non-empty token gets a NetData built from guid, client ID, token
 * and key. Host and port come from the current environment config, and both objects are passed to
 * CKNetworkingHelper.start.
 */
package com.cytavel.atlas.netapi;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.atlas.config2.AppEnvManager;
import com.cytavel.bundlelibrary.business.command.model.entity.UserInfo;
import com.cytavel.bundlelibrary.util.ClientIdUtil;
import com.cytavel.corebundle.net.CKNetworkingHelper;
import com.cytavel.corebundle.net.model.data.NetData;
import com.cytavel.corebundle.net.model.data.TcpInfo;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.publicbundle.util.JsonUtils2;

public class AppTcpManager {
    public static void initSocket(Context context) {
        String userInfoJson = UserDbHelper.getInstance().getUserStore().getUserInfoJson();
        UserInfo userInfo = JsonUtils2.fromJson(userInfoJson, UserInfo.class);
        // If the user is missing or the token is empty, no connection is started.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getToken())) {
            NetData netData = new NetData().setGuid(userInfo.getGuid()).setClientId(ClientIdUtil.getClientId(context)).setToken(userInfo.getToken()).setKey(userInfo.getKey());
            TcpInfo tcpInfo = new TcpInfo();
            tcpInfo.setTcpServer(AppEnvManager.getInstance().getConfig().getCurrentConfig().getTcpHost());
            tcpInfo.setTcpPort(AppEnvManager.getInstance().getConfig().getCurrentConfig().getTcpPort());
            CKNetworkingHelper.start(context, false, netData, tcpInfo);
        }
    }
}
