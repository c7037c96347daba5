/*
 * Holds one coupon or product entry as a Serializable bean. Public fields and getter/setter pairs
 * carry its name, prices, product id, type, tag, selection flag and nested agreement, card and
 * actual-price objects. Prices stay as Strings, and no parsing or arithmetic happens here.
 * ConfirmProductRequest carries a list of these in its products field.
 */
package com.cytavel.unpaid.model.entity;

import java.io.Serializable;

/**
 * Java serialization succeeds only if every non-transient field value is serializable too,
 * including the nested beans and whatever object tyingPackages holds.
 */
public class CouponDetailBean implements Serializable {

    public String name;
    public String content;
    public String noticeUrl;
    private String category;
    public String type;
    /**
     * Both prices are plain text, so comparing or summing them means converting them outside this
     * class.
     */
    public String originPrice;
    public String purchasePrice;
    public String productId;
    public String businessType;
    private AgreementInfo agreementInfo;
    /**
     * The field is public and is also reached through getSelect(), isSelect() and setSelect().
     * Both getters return this same value, which defaults to false.
     */
    public boolean isSelect;
    private String showStyleUrl;
    public String tagName;
    /**
     * Declared as Object, so the kind of value stored is not fixed here, and a caller must check
     * or cast it before use.
     */
    private Object tyingPackages;
    public String useCouponDesc;
    private CouponActualPriceBean actualPrice;

    public CouponActualPriceBean getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(CouponActualPriceBean actualPrice) {
        this.actualPrice = actualPrice;
    }

    public AgreementInfo getAgreementInfo() {
        return agreementInfo;
    }

    public void setAgreementInfo(AgreementInfo agreementInfo) {
        this.agreementInfo = agreementInfo;
    }

    /**
     * Declared below the methods but still an ordinary instance field, so it starts null like the
     * other references.
     */
    private CardInfoBean cardInfo;

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public void setPurchasePrice(String purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public String getPurchasePrice() {
        return purchasePrice;
    }

    public String getProductId() {
        return productId;
    }

    public boolean getSelect() {
        return this.isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public CardInfoBean getCardInfo() {
        return cardInfo;
    }

    public void setCardInfo(CardInfoBean cardInfo) {
        this.cardInfo = cardInfo;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public String getShowStyleUrl() {
        return showStyleUrl;
    }

    public void setShowStyleUrl(String showStyleUrl) {
        this.showStyleUrl = showStyleUrl;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public Object getTyingPackages() {
        return tyingPackages;
    }

    public void setTyingPackages(Object tyingPackages) {
        this.tyingPackages = tyingPackages;
    }

    public String getUseCouponDesc() {
        return useCouponDesc;
    }

    public void setUseCouponDesc(String useCouponDesc) {
        this.useCouponDesc = useCouponDesc;
    }
}
