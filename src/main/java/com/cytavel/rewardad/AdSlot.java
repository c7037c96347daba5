package com.cytavel.rewardad;

import com.cytavel.rewardad.configs.module.SDKType;

import java.util.Map;

/**
 * One reward-video ad request of a task: the task and the scene it is for, the platform and page
 * (appKey) asking, extras handed to the ad, and the SDK and ad position the server's order names
 * (set once the order is created).
 */
public class AdSlot {

    private final String taskCode;
    private final String sceneNameEn;
    private final String subSceneNameEn;
    private final String platform;
    private final String appKey;
    private final Map<String, Object> extras;
    private SDKType sdkType = SDKType.TYPE_UNKNOWN;
    private String posId = "";

    public AdSlot(String taskCode, String sceneNameEn, String subSceneNameEn, String platform, String appKey,
                  Map<String, Object> extras) {
        this.taskCode = taskCode;
        this.sceneNameEn = sceneNameEn;
        this.subSceneNameEn = subSceneNameEn;
        this.platform = platform;
        this.appKey = appKey;
        this.extras = extras;
    }

    public String getTaskCode() {
        return taskCode;
    }

    public String getSceneNameEn() {
        return sceneNameEn;
    }

    public String getSubSceneNameEn() {
        return subSceneNameEn;
    }

    public String getPlatform() {
        return platform;
    }

    public String getAppKey() {
        return appKey;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public SDKType getSdkType() {
        return sdkType;
    }

    public void setSdkType(SDKType sdkType) {
        this.sdkType = sdkType;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }
}
