/*
 * A serializable holder for a user's funds state: balance, deposit, free-deposit type and
 * remaining days, plus many display flags and texts. Lombok's @Data generates the accessors,
 * equals, hashCode and toString. The TYPE_FREEDEPOSIT_ codes classify inFreeDeptType. The four
 * is-methods at the end combine that type with surplusFreeDepDay, or read accountStatus, to answer
 * eligibility questions. Jackson's default bean detection would also write those is-methods out as
 * boolean properties.
 */
package com.cytavel.userbundle.account.model.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * JSON keys with no matching field here are dropped instead of failing the mapping, so newer
 * payloads still deserialize.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class FundsInfo implements Serializable {
    /**
     * Declared final, unlike the TYPE_FREEDEPOSIT_ codes below, which are plain static ints read
     * at runtime by the helper checks.
     */
    public static final int DEPOSIT_VERSION_SECOND = 2;
    /**
     * 应享尽享类型："无" 0
     */
    public static int TYPE_FREEDEPOSIT_NO = 0;
    /**
     * 应享尽享类型："普通"
     */
    public static int TYPE_FREEDEPOSIT_NORMAL = 1;
    /**
     * 应享尽享类型："中老年"
     */
    public static int TYPE_FREEDEPOSIT_MIDDLEOLD = 2;
    /**
     * 应享尽享类型："青年"
     */
    public static int TYPE_FREEDEPOSIT_YOUNG = 3;
    /**
     * 应享尽享类型："ZMXY(NATIVE)"
     */
    public static int TYPE_FREEDEPOSIT_ZMXY = 4;
    /**
     * 应享尽享类型："老用户大学生免费"
     */
    public static int TYPE_FREEDEPOSIT_UNDERGRADUATE = 5;
    /**
     * 应享尽享类型："新手买卡免费"
     */
    public static int TYPE_FREEDEPOSIT_BUYCARD = 6;
    /**
     * 应享尽享类型："新用户大学生免费"
     */
    public static int TYPE_FREEDEPOSIT_STUDENT_NEW = 7;
    /**
     * 应享尽享类型："免费学中生"
     */
    public static int TYPE_FREEDEPOSIT_0_YUAN = 8;
    /**
     * 账户状态，冻结为 -3 或 -4
     */
    public int accountStatus;
    /**
     * 认证状态
     */
    public int certStatus;
    /**
     * 账户可用余额， 单位元
     */
    public double accountBalance;

    /**
     * 账户押金， 单位元
     */
    public double deposit;

    /**
     * 高级押金选择配置
     */
    private String depositChoice;
    /**
     * 需要收取的押金，单位元
     */
    private double needDeposit;
    /**
     * 距离月卡失效还有多少天
     */
    @Deprecated
    private int monthCardRemainDays;

    /**
     * 月卡分期支付协议是否已打开
     */
    private boolean aliPayAgreementOpen;
    /**
     * 是否可以购买月卡
     */
    @Deprecated
    private boolean canGetMonthCard;
    /**
     * 月卡免费时间
     */
    @Deprecated
    private int monthCardFreeTime;

    /**
     * 用来显示卡标题
     */
    @Deprecated
    private String cardTitle;

    /**
     * 提示用户购买月卡的链接
     */
    @Deprecated
    private String cardUrl;
    /**
     * 押金赠送骑行卡文案
     */
    @Deprecated
    private String depositAwardCardText;
    /**
     * 摩托车优惠券文案
     */
    @Deprecated
    private String motorcycleCouponsText;
    /**
     * 余额赠送可骑行的天数
     */
    @Deprecated
    private int depositAwardFreeDay;
    /**
     * 红包余额金额
     */
    public String redPacketBalance;

    /**
     * 骑行卡剩余消息推送天数
     */
    @Deprecated
    private int notifyCardDays;

    /**
     * 免押卡免押金的天数
     */
    @Deprecated
    private int freeDepositDay;

    /**
     * 剩余免押天数
     */
    public int surplusFreeDepDay;

    /**
     * 免押卡送的余额
     */
    @Deprecated
    private int freeDepositGiftMoney;
    /**
     * 免押金是否在规定的日期内
     */
    private boolean freeExpireInScope;
    /**
     * 学生是否可以优惠押金
     */
    @Deprecated
    private boolean studentFreeDeposit;

    /**
     * 押金免费类型
     */
    public int inFreeDeptType;

    /**
     * Deprecated fields are still ordinary properties, so Lombok generates accessors for them and
     * Jackson still maps them.
     */
    @Deprecated
    private String olderFreeAge;

    @Deprecated
    private String olderFreeAward;

    @Deprecated
    private String olderFreeDays;

    /**
     * Typed as ArrayList rather than List, so the generated setter only accepts an ArrayList.
     */
    @Deprecated
    private ArrayList<String> peakTimes;

    /**
     * 需要展示的免押卡类型
     */
    private int showFreeDeptCardType;
    /**
     * 芝麻分免押项
     */
    private int zmxyFreeScore;
    /**
     * 芝麻免押所需最低芝麻分
     */
    private int zmxyScore;

    /**
     * Another deprecated field that Lombok and Jackson still handle like any other.
     */
    @Deprecated
    private int freePurchaseCardDay;

    @Deprecated
    private String freePurchaseCardFree;

    @Deprecated
    private String freshAwardCartText;
    /**
     * Deprecated, but Lombok still generates accessors for it and Jackson still maps it.
     */
    @Deprecated
    private String freshPowerCouponText;
    /**
     * 需要展示免押状态的车型
     */
    private List<Integer> showFreeApplyCarType;
    /**
     * 免押信息展示的车型
     */
    private List<Integer> inFreeApplyCarType;

    /**
     * 是否显示购买月卡
     */
    @Deprecated
    private boolean showPurchaseCard;

    /**
     * 是否显示购买月卡提醒
     */
    private boolean showPurCardRemind;

    /**
     * 骑行卡领取态文案
     */
    private String receiveCardText;
    /**
     * 骑行卡领取态剩余天数
     */
    private String receiveCardDays;

    /**
     * 占用校园车警告文案
     */
    public String bikeOccupyWarn;

    /**
     * 占用校园车警告类型
     */
    public int bikeOccupyWarnType;

    /**
     * 是否是新用户
     */
    private boolean newUserByOrder;
    /**
     * 券包气泡类型
     */
    private int privilegeToastType;

    /**
     * 是否发起免押活动
     */
    private boolean freeDepositActivity;

    /**
     * 是否冻结还车故障
     */
    public boolean freezeReturnFault;

    /**
     * 是否签约城市
     */
    private boolean signCity;


    /**
     * 是否是新用户免费骑大学生 -即TYPE_FREEDEPOSIT_STUDENT_NEW
     */
    public boolean isNewStudentFreeDeposit() {
        // Both conditions must hold: type 7 with surplusFreeDepDay 0 returns false, so an
        // exhausted free period no longer counts.
        return inFreeDeptType == TYPE_FREEDEPOSIT_STUDENT_NEW && surplusFreeDepDay > 0;
    }

    /**
     * 免费学中生
     */
    public boolean isWithoutPayFreeDeposit() {
        // Same pattern for type 8: for example, type 8 with 3 days left returns true, and type 8
        // with 0 days left returns false.
        return inFreeDeptType == TYPE_FREEDEPOSIT_0_YUAN && surplusFreeDepDay > 0;
    }

    /**
     * 是否支持芝麻分免押
     */
    public boolean isZMXYAvailable() {
        // Only the type code and remaining days are checked; zmxyScore and zmxyFreeScore are not
        // consulted here.
        return inFreeDeptType == TYPE_FREEDEPOSIT_ZMXY && surplusFreeDepDay > 0;
    }


    /**
     * 账户是否冻结
     */
    public boolean isAccountFreeze() {
        // Only -3 and -4 count as frozen; any other status, including the default 0 of an unset
        // field, returns false.
        return accountStatus == -3 || accountStatus == -4;
    }
}
