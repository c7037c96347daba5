package com.cytavel.nettoolkit.entity;

/**
 * The public IP's information that IpInfoParser reads from the IP service's answer.
 */
public class OutIp {
    private String ip;
    private String country;
    private String region;
    private String city;
    private String isp;
    private String province;

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
