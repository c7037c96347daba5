/*
 * Answers two gateway calls registered under the "defaults" service name. The read call gathers
 * the signed-in user's identity fields, a fixed system code, the app channel, the city values and
 * the last known coordinates from the map bundle into one map. It hands that map to the caller's
 * callback. The write call reports true without reading its entity.
 */
package com.cytavel.sparrow.preferencesservice;

import com.amap.api.location.AMapLocation;
import com.cytavel.bundlelibrary.util.ChannelUtil;
import com.cytavel.dbbundle.database.model.CacheRecord;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.mapbundle.BundleManager;
import com.cytavel.sparrow_annotation.SparrowMethod;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.bases.BaseSparrowService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import java.util.HashMap;
import java.util.Map;

@SparrowService("defaults")
public class PreferencesService extends BaseSparrowService {

    /**
     * 获取数据
     */
    @SparrowMethod("getDefaultsinfo")
    public void getDefaultsinfo(ServiceEntity serviceEntity){
        Map<String, Object> params = new HashMap<>();
        BundleManager bundleManager = BundleManager.getInstance();
        // The current user record is dereferenced directly, so this call needs a logged-in user.
        CacheRecord userProfile = UserDbHelper.getInstance().getCurrentUser();
        params.put("userGuid",userProfile.getUserGuid());//用户ID
        params.put("userToken",userProfile.getToken());//用户Token
        params.put("userTicket",userProfile.getTicket());//用户Ticket
        params.put("lastLoginAccount",userProfile.getMobile()); //用户登录账号
        params.put("systemCode","62");//系统号
        params.put("sourceId", ChannelUtil.getChannel(serviceEntity.getApplicationContext()));//渠道号
        params.put("cityCode",bundleManager.getCityCode());//城市码
        params.put("cityName",bundleManager.getCityName());//城市名称
        params.put("adCode",bundleManager.getAdCode());//高德城市码
        AMapLocation aMapLocation = bundleManager.getLocation();
        // Coordinates default to the string "0" when no location is known; otherwise a latitude
        // such as 31.23 is sent as "31.23".
        String la = "0";
        String lg = "0";
        if (aMapLocation != null) {
            la = String.valueOf(aMapLocation.getLatitude());
            lg = String.valueOf(aMapLocation.getLongitude());
        }
        params.put("latitude", la);
        params.put("longitude", lg);
        // The result reaches the caller only through the entity's callback; the method itself
        // returns nothing.
        serviceEntity.getCallback().onCallback(params);
    }

    @SparrowMethod("setDefaultsinfo")
    public void setDefaultsinfo(ServiceEntity serviceEntity){
        serviceEntity.getCallback().onCallback(true);
    }
}
