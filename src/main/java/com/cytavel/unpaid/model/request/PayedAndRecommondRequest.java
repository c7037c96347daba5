/*
 * Describes a request tied by @ActionValue to an unpaid-orders-and-recommend action. It carries a
 * flag, a lifeCollection string and a list of selected ids. City code, ad code and the last
 * longitude and latitude are read from LocationManager2 while the object is constructed. Setters
 * can overwrite any of these afterwards.
 */
package com.cytavel.unpaid.model.request;

import com.cytavel.mapbundle.LocationManager2;
import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequest2;
import com.cytavel.unpaid.model.entity.SelectIdsBean;

import java.util.List;

@ActionValue("com.fee.facade.queryUnPaidOrdersAndRecommend")
public class PayedAndRecommondRequest extends BaseRequest2 {

    /**
     * An int, so it is 0 unless setFlag is called.
     */
    public int flag;

    public String lifeCollection;
    /**
     * Each of these four location fields is read once, when the instance is built, and stays fixed
     * unless its setter is called.
     */
    public String cityCode = LocationManager2.getInstance().getCityCode();
    public String adCode = LocationManager2.getInstance().getAdCode();
    /**
     * getLastLatLng() is called once for lon and again for lat. String.valueOf turns each double
     * into text, so a longitude of 120.5 is stored as "120.5".
     */
    public String lon = String.valueOf(LocationManager2.getInstance().getLastLatLng().longitude);
    public String lat = String.valueOf(LocationManager2.getInstance().getLastLatLng().latitude);
    /**
     * Starts null. setSelectIds keeps the caller's list reference and does not copy it.
     */
    public List<SelectIdsBean> selectIds;

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getLifeCollection() {
        return lifeCollection;
    }

    public void setLifeCollection(String lifeCollection) {
        this.lifeCollection = lifeCollection;
    }

    public List<SelectIdsBean> getSelectIds() {
        return selectIds;
    }

    public void setSelectIds(List<SelectIdsBean> selectIds) {
        this.selectIds = selectIds;
    }
}
