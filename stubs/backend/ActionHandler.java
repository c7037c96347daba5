package backend;

import org.json.JSONObject;

/**
 * Answers one gateway action: the envelope's data (a JSONObject, JSONArray, String, number or
 * null), computed from the request and the backend's state.
 */
public interface ActionHandler {
    Object handle(JSONObject request, BackendState state) throws Exception;
}
