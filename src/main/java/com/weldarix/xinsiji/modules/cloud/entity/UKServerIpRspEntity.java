/*
 * Holds a server address reply, an IP, a port and a detail text, as strings with getters and
 * setters.
 */
package com.weldarix.xinsiji.modules.cloud.entity;

public class UKServerIpRspEntity {
    /**
     * mngs_ip : 192.168.10.1
     * mngs_port : 16888
     * detail :
     */

    private String mngs_ip;
    /**
     * The port is a string, so a caller must parse it before connecting, and a non-numeric value
     * fails only at that point.
     */
    private String mngs_port;
    private String detail;

    public String getMngs_ip() {
        return mngs_ip;
    }

    public void setMngs_ip(String mngs_ip) {
        this.mngs_ip = mngs_ip;
    }

    public String getMngs_port() {
        return mngs_port;
    }

    public void setMngs_port(String mngs_port) {
        this.mngs_port = mngs_port;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
