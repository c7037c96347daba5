package com.cytavel.userbundle.business.versionupdate.model.entity;

import lombok.Data;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class VersionCheckResult {
    //版本检查结果类型
    public static final int CHECK_VERSION_NO_UPDATE = 0;
    public static final int CHECK_VERSION_SUGGEST_UPDATE = 1;
    public static final int CHECK_VERSION_FORCE_UPDATE = 2;

    //是否在弹框提醒
    public static final int YES_NEED_REMIND = 1;
    public static final int NO_NEED_REMIND = 0;

    //灰度更新 0：更新所有人; 1:灰度更新
    public static final int GRAYNESS_UPDATE = 1;

    private String url;
    private String version;
    private String desc;
    private int needRemind;//是否在弹框提醒
    private int updateType;//更新类型 0：无更新; 1: 建议更新; 2：强制更新
    private int size;
    private int androidMinSdkVersion;//最小支持安卓版本
    private int updateSpecifier;//0：更新所有人; 1:灰度更新

    // Written out (Lombok makes the rest): Kotlin callers compile before Lombok's processor runs.
    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public int getAndroidMinSdkVersion() {
        return androidMinSdkVersion;
    }
}
