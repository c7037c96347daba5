/*
 * Exposes share actions to web pages under the hybrid service name "Share". Each hybrid method
 * parses the call's JSON model into a share entity with JsonUtils2, hands it to a WebMenuCallback,
 * and answers the page by callback id. It calls callbackOk on the normal path and callbackFail
 * when an exception is caught. The handler is the host object itself when that object implements
 * WebMenuCallback. Otherwise it is a lazily built ShareController, which is kept in a field and
 * released in onDestroy. initDirectShare also merges optional tracking data from the nested
 * ubtData JSON into the entity before sharing.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.controller.ShareController;
import com.cytavel.bundlelibrary.share.listener.ShareListener;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.ShareUBTInfo;
import com.cytavel.bundlelibrary.web.callback.WebMenuCallback;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享模块
 */
@HybridService(name = "Share")
public class HybridShareService extends BaseHybridService {

    /**
     * Created on first use by getShareHelper and released in onDestroy; it stays null for the
     * whole lifetime when the host object handles sharing itself.
     */
    private ShareController shareHelper;

    /**
     * 获取UBT数据
     */
    private DirectSharePro parseUbtData(String object, DirectSharePro directSharePro) throws JSONException {
        // The raw model is parsed again because ubtData holds a JSON string nested inside it; for
        // example {"ubtData":"{\"pageId\":\"p1\"}"} yields a ShareUBTInfo with pageId p1 and a
        // null business map, since businessInfo is empty.
        JSONObject jsonObject = new JSONObject(object);
        String ubtData = jsonObject.optString("ubtData");
        if (!TextUtils.isEmpty(ubtData)) {
            jsonObject = new JSONObject(jsonObject.getString("ubtData"));
            String pageId = jsonObject.optString("pageId");
            String businessInfo = jsonObject.optString("businessInfo");
            HashMap<String, String> businessMap = !TextUtils.isEmpty(businessInfo) ? JsonUtils2.fromJson(businessInfo, HashMap.class) : null;
            ShareUBTInfo info = new ShareUBTInfo(businessMap, pageId);
            // A null entity is replaced by a fresh one, so tracking data alone is enough for
            // initDirectShare to go on and share.
            if (directSharePro == null) {
                directSharePro = new DirectSharePro();
            }
            directSharePro.setUbtData(info);
        }
        // Without ubtData the entity comes back unchanged, which may be null.
        return directSharePro;
    }

    /**
     * Checked on every call, so the host object wins whenever it implements WebMenuCallback;
     * otherwise the lazily built ShareController is used, which by this return type is itself a
     * WebMenuCallback.
     */
    private WebMenuCallback getShareHandler() {
        if (getHost().getHostObject() instanceof WebMenuCallback) {
            return (WebMenuCallback) getHost().getHostObject();
        }
        return getShareHelper();
    }

    private ShareController getShareHelper() {
        if (shareHelper == null) {
            // Built with the current activity and web view, and initShareHandlers runs once right
            // after; the null check keeps it to one controller per service instance.
            shareHelper = new ShareController(getActivity(), getWebView());
            shareHelper.initShareHandlers();
        }
        return shareHelper;
    }

    @HybridMethod
    public void directItemShare(JsCallProto jsCallProto) {
        try {
            DirectSharePro sharePro = JsonUtils2.fromJson(jsCallProto.getModel(), DirectSharePro.class);
            if (sharePro != null) {
                // Tap type 8 goes through shareDirectWithCallback with an empty listener and sends
                // no reply from this method; every other tap type shares and then reports success
                // at once.
                if (sharePro.getTapType() == 8) {
                    getShareHandler().shareDirectWithCallback(sharePro, new ShareListener() {
                    });
                } else {
                    getShareHandler().shareDirectSimple(sharePro);
                    getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
                }
            } else {
                // A model that parses to null is still acknowledged with success.
                getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or share exception is printed and turned into callbackFail for the same
            // callback id.
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    @HybridMethod
    public void initDirectShare(JsCallProto jsCallProto) {
        try {
            String object = jsCallProto.getModel();
            DirectSharePro sharePro = JsonUtils2.fromJson(object, DirectSharePro.class);
            // parseUbtData may create the entity when fromJson returned null, so the null check
            // has to come after this call.
            sharePro = parseUbtData(object, sharePro);
            if (sharePro != null) {
                getShareHandler().shareDirect(sharePro);
            }
            // Success is reported even when nothing was shared because the entity stayed null.
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a controller that was actually created is released; a host-provided handler is left
        // alone.
        if (shareHelper != null) {
            shareHelper.releaseShareHandlers();
        }
    }

    @HybridMethod
    public void thirdPartyShowShareBtnWithParams(JsCallProto jsCallProto) {
        try {
            // The page gets success whether or not the model parsed into an EventSharePro; only
            // exceptions lead to failure.
            EventSharePro sharePro = JsonUtils2.fromJson(jsCallProto.getModel(), EventSharePro.class);
            if (sharePro != null) {
                getShareHandler().shareEvent(sharePro);
            }
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            e.printStackTrace();
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

}
