package com.rentatix.sinan.engine.network.resp;

/**
 * The anti-fatigue check's answer: whether a survey may be shown now ("upinfo" as the gateway's
 * Jackson reads the getter), and which one.
 */
public class CheckFrequencyResult {

    private boolean isUpinfo;

    private String quesId;

    public boolean isUpinfo() {
        return isUpinfo;
    }

    public void setUpinfo(boolean upinfo) {
        isUpinfo = upinfo;
    }

    public String getQuesId() {
        return quesId;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }
}
