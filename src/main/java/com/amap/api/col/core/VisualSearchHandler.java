/*
 * Builds a query for the visual place search service from a PoiSearchV2.VisualQuery and turns the
 * JSON reply into a VisualSearchResult. buildRequest joins the fixed endpoint, buildParams and the
 * language from ServiceSettings. parseResponse hands parsing to JsonParser2 and returns an empty
 * result instead of failing on bad input.
 */
package com.amap.api.col.core;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.poisearch.PoiSearchV2;
import com.amap.api.services.poisearch.VisualSearchResult;

import org.json.JSONException;
import org.json.JSONObject;

public class VisualSearchHandler extends AbstractSearchHandler {
    public VisualSearchHandler(Context mContext, PoiSearchV2.VisualQuery query) {
        super(mContext, query);
    }

    @Override
    protected HttpRequestBase.RequestParams buildRequest() {
        HttpRequestBase.RequestParams httpClientRequest = new HttpRequestBase.RequestParams();
        httpClientRequest.url = "https://restapi.amap.com/v5/visual/place?"+buildParams()+"&language="+ServiceSettings.getInstance().getLanguage();
        return httpClientRequest;
    }

    @Override
    protected String buildParams() {
        //output=json
        StringBuilder buffer = new StringBuilder();
        buffer.append("output=json");

        // The picture URL is URL-encoded and sent only when it is not blank.
        String isPic = ((PoiSearchV2.VisualQuery) query).getPicUrl();
        if (!isBlank(isPic)) {
            buffer.append("&pic=");
            buffer.append(urlEncode(isPic));
        }


        LatLonPoint latLonPoint = ((PoiSearchV2.VisualQuery) query).getLocation();
        if (latLonPoint !=null) {
            // Coordinates are rounded by ErrorReporter.roundCoordinate and sent longitude first,
            // joined by a comma without encoding.
            double longitude = ErrorReporter.roundCoordinate(latLonPoint.getLongitude());
            double latitude = ErrorReporter.roundCoordinate(latLonPoint.getLatitude());
            buffer.append("&location=");
            buffer.append(longitude + "," + latitude);
        }


        // angle has no presence check and is always appended.
        buffer.append("&angle=");
        buffer.append(((PoiSearchV2.VisualQuery) query).getAngle());

        // When the query has no device id, the value from DeviceIdentifiers is used instead. If
        // both are blank, the parameter is left out.
        String id = ((PoiSearchV2.VisualQuery) query).getAdiu();
        if (isBlank(id)) {
            id = DeviceIdentifiers.getAdiu(mContext);
        }
        if (!isBlank(id)) {
            buffer.append("&adiu=");
            buffer.append(urlEncode(id));
        }

        // The key is appended last and, unlike pic and adiu, is not URL-encoded.
        buffer.append("&key=").append(AppInfoUtil.getKey(mContext));
        return buffer.toString();
    }

    @Override
    public String getURL() {
        return "https://restapi.amap.com/v5/visual/place?";
    }


    @Override
    public Object parseResponse(String jsonResponse) throws AMapException{
        VisualSearchResult visualSearchResult = new VisualSearchResult();
        if (jsonResponse != null) {

            // A JSONException is reported under its own tag, while any other exception keeps this
            // initial tag. In both cases, and for a null response, the empty result created above
            // is returned.
            String errorInfo = "paseJSONException";
            try {
                JSONObject jsonPositionResult = new JSONObject(jsonResponse);
                visualSearchResult = JsonParser2.parseVisualSearchResult(jsonPositionResult);
                return visualSearchResult;
            } catch (JSONException e) {
                errorInfo = "paseJSONJSONException";
                ErrorReporter.report(
                        e,
                        "VisualSearchHandlerV2", errorInfo);
            } catch (Exception e) {
                ErrorReporter.report(
                        e,
                        "VisualSearchHandlerV2", errorInfo);
            }

        }
        return visualSearchResult;
    }
}
