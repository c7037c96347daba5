package com.cytavel.sparrow_invocation.tangram;

import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import org.json.JSONException;

/** The config centre's A/B and gray release switches as Flutter reads them. */
public interface ISparrowTangramService {
    boolean getABTestIsEnable(String tweakKey, ServiceEntity serviceEntity);

    String getABTestValue(String tweakKey, String fallBackValue, ServiceEntity serviceEntity) throws JSONException;

    boolean getGrayReleaseIsEnable(String tweakKey, ServiceEntity serviceEntity);
}
