package com.cytavel.bundlelibrary.env;

/**
 * The servers of one environment: the API host, the TCP gateway host and port, and the UBT
 * logging address.
 */
public class HostConfig {

    private final String apiHost;
    private final String tcpHost;
    private final int tcpPort;
    private final String ubtUrl;

    private HostConfig(String apiHost, String tcpHost, int tcpPort, String ubtUrl) {
        this.apiHost = apiHost;
        this.tcpHost = tcpHost;
        this.tcpPort = tcpPort;
        this.ubtUrl = ubtUrl;
    }

    public String getTcpHost() {
        return tcpHost;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public static HostConfig of(String apiHost, String tcpHost, int tcpPort, String ubtUrl) {
        return new HostConfig(apiHost, tcpHost, tcpPort, ubtUrl);
    }
}
