// Stand-in for the payment module's WeChat pre-order settings (com.dalbelio.module.pay, not
// served): the WeChat app id that its WeChat payment callback screen (wxapi.WXPayActivity) opens
// the WeChat SDK with.
package com.dalbelio.module.pay.preorder;

public class WXPreOrder {
    public static String APP_ID;
}
