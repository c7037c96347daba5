/*
 * Describes a request tied by @ActionValue to a product-confirmation action. It carries the chosen
 * products and preferentials, a business type, guid and source, plus city and ad codes read from
 * LocationManager2 as the object is built. Each setter overwrites one field, and each getter
 * returns the stored value as is.
 */
package com.cytavel.unpaid.model.request;

import com.cytavel.mapbundle.LocationManager2;
import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequest2;
import com.cytavel.unpaid.model.entity.CouponDetailBean;
import com.cytavel.unpaid.model.entity.DecreaseBean;

import java.util.List;

@ActionValue("com.fee.facade.confirmProduct")
public class ConfirmProductRequest extends BaseRequest2 {
    public String businessType;
    public String guid;
    /**
     * cityCode takes getCityCode() and adCode takes getAdCode(). Each setter replaces the captured
     * value.
     */
    public String cityCode = LocationManager2.getInstance().getCityCode();
    /**
     * An int, so it is 0 until setSource is called.
     */
    public int source;
    /**
     * Both lists start null. setProducts and setPreferentials store the caller's list reference,
     * so later changes to that list show through this request.
     */
    public List<CouponDetailBean> products;
    public List<DecreaseBean> preferentials;
    /**
     * Field initialisers run in declaration order before the constructor body, so adCode is read
     * after cityCode during the same construction, and later location changes are not picked up
     * here.
     */
    public String adCode = LocationManager2.getInstance().getAdCode();


    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public List<CouponDetailBean> getProducts() {
        return products;
    }

    public void setProducts(List<CouponDetailBean> products) {
        this.products = products;
    }

    public List<DecreaseBean> getPreferentials() {
        return preferentials;
    }

    public void setPreferentials(List<DecreaseBean> preferentials) {
        this.preferentials = preferentials;
    }
}
