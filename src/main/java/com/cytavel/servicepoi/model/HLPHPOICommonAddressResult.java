package com.cytavel.servicepoi.model;

import java.io.Serializable;
import java.util.List;

/**
 * The user's saved addresses: home, company and the collected ones.
 */
public class HLPHPOICommonAddressResult implements Serializable {
    private HLPHPOICommonAddress homeAddress;
    private HLPHPOICommonAddress companyAddress;
    private List<HLPHPOICommonAddress> collectedAddressList;

    public HLPHPOICommonAddress getHomeAddress() {
        return homeAddress;
    }

    public void setHomeAddress(HLPHPOICommonAddress homeAddress) {
        this.homeAddress = homeAddress;
    }

    public HLPHPOICommonAddress getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(HLPHPOICommonAddress companyAddress) {
        this.companyAddress = companyAddress;
    }

    public List<HLPHPOICommonAddress> getCollectedAddressList() {
        return collectedAddressList;
    }

    public void setCollectedAddressList(List<HLPHPOICommonAddress> collectedAddressList) {
        this.collectedAddressList = collectedAddressList;
    }
}
