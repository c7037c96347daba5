/*
 * Requests live weather for the city in a WeatherSearchQuery and turns the JSON reply into a
 * LocalWeatherLive. buildParams and getURL form the request. parseResponse reads the first entry
 * of the reply's "lives" array and stores the result in weatherLive as well as returning it.
 */
package com.amap.api.col.core;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.weather.LocalWeatherLive;
import com.amap.api.services.weather.WeatherSearchQuery;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行实时天气的请求操作
 */
public class WeatherLiveRequest  extends
        WeatherRequestBase {
    /**
     * Starts as an empty LocalWeatherLive and is replaced by each parseResponse result, which may
     * be null.
     */
    private LocalWeatherLive weatherLive;
    public WeatherLiveRequest(Context context,
                              WeatherSearchQuery weatherquery) {
        super(context, weatherquery);
        weatherLive  =new LocalWeatherLive();
    }

    @Override
    protected Object parseResponse(String content) throws AMapException {
        LocalWeatherLive weatherlive = null;
        try {
            JSONObject jsonObj=new JSONObject(content);
            // Without a "lives" key the result is null; if the array is empty or its first entry
            // is not an object, the result is a LocalWeatherLive with no fields set. Only the
            // first entry is read, whatever the array length.
            if (jsonObj.has("lives")) {
                weatherlive  =new LocalWeatherLive();
                JSONArray inforArray = jsonObj.optJSONArray("lives");
                if(inforArray != null&&inforArray.length()>0) {
                    JSONObject inforObject = inforArray.optJSONObject(0);
                    if(inforObject != null) {
                        weatherlive.setAdCode(JsonParser2.getString(inforObject,"adcode"));
                        weatherlive.setProvince(JsonParser2.getString(inforObject,"province"));
                        weatherlive.setCity(JsonParser2.getString(inforObject,"city"));
                        weatherlive.setWeather(JsonParser2.getString(inforObject, "weather"));
                        weatherlive.setTemperature(JsonParser2.getString(inforObject,"temperature"));
                        weatherlive.setWindDirection(JsonParser2.getString(inforObject, "winddirection"));
                        weatherlive.setWindPower(JsonParser2.getString(inforObject,"windpower"));
                        weatherlive.setHumidity(JsonParser2.getString(inforObject, "humidity"));
                        weatherlive.setReportTime(JsonParser2.getString(inforObject, "reporttime"));
                    }
                }
            }
        } catch (JSONException e) {
            SearchErrorLogger.log(e, "JSONHelper", "WeatherForecastResult");
            // Malformed JSON is logged and rethrown as an AMapException.
            throw new AMapException("协议解析错误 - ProtocolException");
        }
        weatherLive =weatherlive;
        return weatherlive;
    }

    @Override
    public String getURL() {
        // The trailing question mark lets the query string from buildParams be appended directly.
        return UrlConfig.getServiceUrl(context) + "/weather/weatherInfo?";
    }

    @Override
    protected String buildParams() {
        // For a city that passes the JsonParser2.isEmpty check, the result reads
        // output=json&city=<encoded city>&extensions=base&key=<app key>; otherwise the city
        // parameter is left out.
        StringBuffer sb = new StringBuffer();
        sb.append("output=json");
        String city =  ((WeatherSearchQuery) query).getCity();
        if (!JsonParser2.isEmpty(city)) {
            String cityEncode = encode(city);
            sb.append("&city=").append(cityEncode);
        }
        sb.append("&extensions=base").append("&key=" + AppInfoUtil.getKey(context));
        return sb.toString();
    }
    public Object getQuery() {
        return query;
    }


}
