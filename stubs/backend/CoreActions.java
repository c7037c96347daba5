package backend;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The core part's gateway actions: the config centre, the device token, the security
 * public key, the A/B server's assignments and the dynamic-config server.
 */
public final class CoreActions {
    private CoreActions() {
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("user.mobileconfig.getConfig", CoreActions::getConfig);
        handlers.put("obtain.new.hello.token", CoreActions::helloToken);
        handlers.put("retrieve.public.key", CoreActions::publicKey);
        handlers.put("galileo.abtest.experiment", CoreActions::experiment);
        handlers.put("galileo.abtest.experiments", CoreActions::experiments);
        handlers.put("action.config.batchRefresh", CoreActions::dyConfigs);
        handlers.put("action.config.configRefresh", CoreActions::dyConfig);
        handlers.put("action.monitor.collect", CoreActions::dyConfigCollect);
    }

    /**
     * The A/B server's assignment of one experiment (null: none). Assignments are those of the
     * config centre's "abTest" module: experiment id -> version id, or {"versionId", "versionArgs"}.
     */
    private static Object experiment(JSONObject request, BackendState state) throws Exception {
        BackendState.ConfigModule module = state.configModules.get("abTest");
        String id = request.optString("experimentId");
        String value = module == null ? null : module.values.get(id);
        return value == null ? null : assignment(id, value, module.dataVersion);
    }

    /** All assignments (the module's entries with a version id). */
    private static Object experiments(JSONObject request, BackendState state) throws Exception {
        JSONArray list = new JSONArray();
        BackendState.ConfigModule module = state.configModules.get("abTest");
        if (module != null) {
            for (Map.Entry<String, String> entry : module.values.entrySet()) {
                JSONObject experiment = assignment(entry.getKey(), entry.getValue(), module.dataVersion);
                if (!experiment.optString("versionId").isEmpty()) {
                    list.put(experiment);
                }
            }
        }
        return list;
    }

    private static JSONObject assignment(String id, String value, int dataVersion) throws Exception {
        JSONObject given = value.trim().startsWith("{") ? new JSONObject(value) : new JSONObject().put("versionId", value);
        long now = System.currentTimeMillis();
        return new JSONObject().put("experimentId", id).put("versionId", given.optString("versionId"))
                .put("versionArgs", given.optJSONObject("versionArgs") == null ? new JSONObject() : given.getJSONObject("versionArgs"))
                .put("resultType", "1").put("requestId", now).put("cacheTime", now).put("configVersion", dataVersion);
    }

    /**
     * The modules the client asked for whose data version on the server is newer than the
     * client's, with all their values; a module that is up to date is left out.
     */
    private static Object getConfig(JSONObject request, BackendState state) throws Exception {
        JSONObject result = new JSONObject();
        JSONArray modules = request.optJSONArray("modules");
        for (int i = 0; modules != null && i < modules.length(); i++) {
            JSONObject asked = modules.optJSONObject(i);
            String code = asked.optString("moduleCode");
            BackendState.ConfigModule module = state.configModules.get(code);
            if (module == null) {
                continue;
            }
            synchronized (module) {
                if (module.dataVersion <= asked.optInt("dataVersion")) {
                    continue;
                }
                JSONArray items = new JSONArray();
                for (Map.Entry<String, String> entry : module.values.entrySet()) {
                    items.put(new JSONObject().put("keyCode", entry.getKey()).put("keyType", "string")
                            .put("keyValue", entry.getValue()).put("actionCode", "update").put("grayVersion", 0)
                            .put("moduleCode", code));
                }
                result.put(code, new JSONObject().put("moduleCode", code)
                        .put("appVersion", request.optString("appVersion"))
                        .put("dataVersion", module.dataVersion).put("data", items));
            }
        }
        return result;
    }

    /** A server token for the uploaded device token, valid for a day. */
    private static Object helloToken(JSONObject request, BackendState state) throws Exception {
        if (request.optString("deviceToken").isEmpty()) {
            throw new ActionError(1001, "设备信息缺失");
        }
        String token = state.randomString(32);
        long expire = System.currentTimeMillis() + 24 * 3600 * 1000L;
        state.deviceTokens.put(token, expire);
        return new JSONObject().put("helloToken", token).put("expireTime", expire);
    }

    /** An RSA public key for the device, and the token that names its private key. */
    private static Object publicKey(JSONObject request, BackendState state) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String ktoken = state.randomString(24);
        state.extra.put("securityKey:" + ktoken, pair.getPrivate());
        return new JSONObject().put("pubKey", Base64.getEncoder().encodeToString(pair.getPublic().getEncoded()))
                .put("ktoken", ktoken);
    }

    /** The dynamic-config items: every config-centre module entry (bizCode = module, itemKey = key). */
    private static Object dyConfigs(JSONObject request, BackendState state) throws Exception {
        JSONArray items = new JSONArray();
        for (Map.Entry<String, BackendState.ConfigModule> module : state.configModules.entrySet()) {
            for (String key : module.getValue().values.keySet()) {
                items.put(dyConfigItem(module.getKey(), key, state));
            }
        }
        return new JSONObject().put("configItems", items);
    }

    /** One dynamic-config item (null: none). */
    private static Object dyConfig(JSONObject request, BackendState state) throws Exception {
        return dyConfigItem(request.optString("bizCode"), request.optString("itemKey"), state);
    }

    private static JSONObject dyConfigItem(String bizCode, String itemKey, BackendState state) throws Exception {
        BackendState.ConfigModule module = state.configModules.get(bizCode);
        String value = module == null ? null : module.values.get(itemKey);
        if (value == null) {
            return null;
        }
        return new JSONObject().put("bizCode", bizCode).put("itemKey", itemKey).put("itemType", "json")
                .put("itemValue", value).put("itemVersionId", String.valueOf(module.dataVersion)).put("tianqi", true)
                .put("queryTime", System.currentTimeMillis());
    }

    /** A dynamic-config report (config_acquire, failure_report), kept by its type and item. */
    private static Object dyConfigCollect(JSONObject request, BackendState state) {
        state.extra.put("dyconfig:" + request.optString("collectType") + ":" + request.optString("bizCode")
                + "/" + request.optString("itemKey"), request.toString());
        return null;
    }
}
