package com.cytavel.abtest.core.bean;

import java.util.Map;

/**
 * The version a lookup gives for an experiment: type 1 when the server's assignment was used,
 * 2 when the default version stands (with an error telling why, if any).
 */
public class AbTestResult {
    private final String experimentId;
    private final String versionID;
    private final Map<String, String> versionArgs;
    private final int type;
    private final AbTestErrorInfo error;

    public AbTestResult(String experimentId, String versionID, Map<String, String> versionArgs, int type) {
        this(experimentId, versionID, versionArgs, type, null);
    }

    public AbTestResult(String experimentId, String versionID, Map<String, String> versionArgs, int type,
                        AbTestErrorInfo error) {
        this.experimentId = experimentId;
        this.versionID = versionID;
        this.versionArgs = versionArgs;
        this.type = type;
        this.error = error;
    }

    public String getExperimentId() {
        return experimentId;
    }

    public String getVersionID() {
        return versionID;
    }

    public Map<String, String> getVersionArgs() {
        return versionArgs;
    }

    public int getType() {
        return type;
    }

    public AbTestErrorInfo getError() {
        return error;
    }
}
