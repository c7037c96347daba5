package com.cytavel.bundlelibrary.environment;

/**
 * The servers of one environment: the API host, the TCP gateway host and port, and the UBT
 * logging address.
 */
public class ServerConfig {

    private final String apiHost;
    private final String tcpServer;
    private final int tcpPort;
    private final String ubtUrl;

    private ServerConfig(String apiHost, String tcpServer, int tcpPort, String ubtUrl) {
        this.apiHost = apiHost;
        this.tcpServer = tcpServer;
        this.tcpPort = tcpPort;
        this.ubtUrl = ubtUrl;
    }

    public static ServerConfig create(String apiHost, String tcpServer, int tcpPort, String ubtUrl) {
        return new ServerConfig(apiHost, tcpServer, tcpPort, ubtUrl);
    }

    public String getApiHost() {
        return apiHost;
    }

    public String getTcpServer() {
        return tcpServer;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public String getUbtUrl() {
        return ubtUrl;
    }
}
