// Stand-in for the share library's settings (com.talrelia.ckshare, not served): the WeChat app id
// that its WeChat callback screen (wxapi.WXActivity) opens the WeChat SDK with.
package com.talrelia.ckshare;

public class CkShareConfig {
    public static String wxAppId;
}
