/*
 * Receives a JavaScript call whose JSON model names a "method" and carries an "extraBusinessInfo"
 * object, turns that object into a string map and passes it to the host object's moduleExpose or
 * clickButton handler. Any parse, cast or dispatch exception is printed and swallowed, and this
 * method sends no callback to the page in any case.
 */
package com.cytavel.advertbundle.hybrid.service;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior;
import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.HashMap;

import org.json.JSONObject;

@HybridService(name = "MarketingUbtEvent")
public class HybridAdvertService extends BaseHybridService {

    private HybridAdvertBehavior getBehavior() {
        // The cast assumes the host object is a HybridAdvertBehavior; otherwise it throws
        // ClassCastException, which the catch in marketingCallAPPUbt absorbs.
        final HybridAdvertBehavior behavior = (HybridAdvertBehavior) getHost().getHostObject();
        return behavior;
    }

    //营销打点 MarketingUbtEvent
    @HybridMethod
    public void marketingCallAPPUbt(final JsCallProto proto) {
        try {
            final JSONObject jsonObject = new JSONObject(proto.getModel());

            // getString and getJSONObject throw when the key is missing, ending the call in the
            // catch with nothing dispatched.
            String method = jsonObject.getString("method");

            final Model model = JsonUtils2.fromJson(jsonObject.getJSONObject("extraBusinessInfo").toString(), Model.class);


            // Stays null when the model is null or empty, so the handler gets null rather than an
            // empty map; null values are skipped and others stringified, e.g. 3 becomes "3".
            HashMap<String, String> params = null;
            if (model != null && model.size() > 0) {
                params = new HashMap<>();
                for (final String key : model.keySet()) {
                    Object value = model.get(key);
                    if (value == null) {
                        continue;
                    }
                    params.put(key, value.toString());
                }
            }

            // Any other method name is ignored silently.
            if ("moduleExpose".equals(method)) {  //模块展示
                getBehavior().moduleExpose(params);
            } else if ("clickButton".equals(method)) { //按钮点击
                getBehavior().clickButton(params);
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }

    }


}
