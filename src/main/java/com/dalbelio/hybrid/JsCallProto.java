package com.dalbelio.hybrid;

/**
 * One call from a page: the service and action it names, its argument (JSON text) and the id its
 * answer carries back.
 */
public class JsCallProto {
    private String service;
    private String action;
    private String model;
    private String callbackId;

    public JsCallProto() {
    }

    public JsCallProto(String service, String action, String model, String callbackId) {
        this.service = service;
        this.action = action;
        this.model = model;
        this.callbackId = callbackId;
    }

    public String getService() {
        return service;
    }

    public String getAction() {
        return action;
    }

    public String getModel() {
        return model;
    }

    public String getCallbackId() {
        return callbackId;
    }
}
