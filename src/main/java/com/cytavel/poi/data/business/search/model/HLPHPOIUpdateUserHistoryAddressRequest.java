package com.cytavel.poi.data.business.search.model;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.poi.data.business.HLPHPOIApiModel;

/** Updates an address of the user's search history; data is a JSON list of HLPHPOIHistoryAddressInfo. */
@ActionValue("hitch.common.updateUserHistoryAddress")
public class HLPHPOIUpdateUserHistoryAddressRequest extends HLPHPOIApiModel {
    private int scene;
    private int roleType;
    private String data;
    private String businessType;

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
