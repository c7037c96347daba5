/*
 * Configuration model for the user, read from JSON by the codehaus Jackson mapper. Unknown
 * properties are ignored at every level, so extra server fields do not break parsing. Lombok @Data
 * generates accessors, equals, hashCode and toString. The nested MarkInfo, TestInfo and BottomMenu
 * classes hold typed sections, while several other sections stay generic Model objects.
 */
package com.cytavel.atlas.business.portal.model.entity;

import com.cytavel.bundlelibrary.model.Model;

import java.util.ArrayList;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserConfig {

    private boolean collectCardStatus;

    @Deprecated
    private Model cityInfo;

    /**
     * One entry per A/B test. If the field is absent from the JSON, this stays null rather than
     * becoming an empty list.
     */
    private ArrayList<TestInfo> testInfo;

    private MarkInfo markInfo;

    private BottomMenu bottomMenu;

    private Model lbsInfo;

    private Model evLbsInfo;

    private Model shareInfo;

    private Model bonusRewardFactor;

    private boolean payOptionHide;

    private Model evOpenLockPosInfo;

    private Model voiceFileInfo;

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MarkInfo {
        private String cashierMarking;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TestInfo {
        /**
         * 会员相关 AB 测试
         */
        public static final String FUNCTION_TEST_MEMBER = "vip";
        /**
         * 分享相关 AB 测试
         */
        public static final String FUNCTION_TEST_SHARE = "share";

        /**
         * These are the values expected in enable, although parsing accepts any int.
         */
        public static final int FUNCTION_ENABLE_TRUE = 1;
        public static final int FUNCTION_ENABLE_FALSE = 0;

        private String testId;

        /**
         * 是否使用AB功能 0:取消;1:使用
         */
        private int enable;
    }

    @Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BottomMenu {
        /**
         * true 显示二维码故障
         */
        private boolean needShowQRCodeFault;
    }
}
