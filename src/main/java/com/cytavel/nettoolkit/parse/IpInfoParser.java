/*
 * Turns a JSON object string into an OutIp, filling fields in a fixed order.
 */
package com.cytavel.nettoolkit.parse;

import com.cytavel.nettoolkit.entity.OutIp;

import org.json.JSONObject;

public class IpInfoParser {

    /**
     * getString throws on a missing key, so parsing stops at the first absent field and keeps only
     * the fields set before it. An empty or invalid input string throws at construction and yields
     * a blank OutIp. This method never returns null.
     */
    public static OutIp parseIpInfo(String data) {
        OutIp ipInfo = new OutIp();
        try {
            JSONObject dataObj = new JSONObject(data);
            String ip = dataObj.getString("");
            ipInfo.setIp(ip);
            String country = dataObj.getString("Country");
            ipInfo.setCountry(country);
            String region = dataObj.getString("Region");
            ipInfo.setRegion(region);
            String city = dataObj.getString("City");
            ipInfo.setCity(city);
            String isp = dataObj.getString("");
            ipInfo.setIsp(isp);
            String province = dataObj.getString("Province");
            ipInfo.setProvince(province);
        } catch (Exception ignored) {
        }

        return ipInfo;
    }

}
