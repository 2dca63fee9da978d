/*
 * Holds one push message as fifteen string fields with getters and no setters, so only Gson fills
 * them, by writing the fields through reflection. A key missing from the JSON leaves its field
 * null. Numeric values stay as text, and callers parse them.
 */
package com.weldarix.xinsiji.modules.message.bean;

/**
 * Push message body, parsed with Gson from the JSON the push services deliver (keys as in
 * HWStringUtils.toDoorbellJsonString). Every value arrives as a string.
 */
public class HWPushBean {
    private String a_type;
    private String m_type;
    private String time;
    private String did;
    private String d_in;
    private String d_type;
    private String d_vch;
    private String d_ip;
    private String d_port;
    private String d_kin;
    private String psi;
    private String psp;
    private String tsi;
    private String tsp;
    private String img;

    public String getA_type() {
        return a_type;
    }

    public String getM_type() {
        return m_type;
    }

    public String getTime() {
        return time;
    }

    public String getDid() {
        return did;
    }

    public String getD_in() {
        return d_in;
    }

    public String getD_type() {
        return d_type;
    }

    public String getD_vch() {
        return d_vch;
    }

    public String getD_ip() {
        return d_ip;
    }

    public String getD_port() {
        return d_port;
    }

    public String getD_kin() {
        return d_kin;
    }

    public String getPsi() {
        return psi;
    }

    public String getPsp() {
        return psp;
    }

    public String getTsi() {
        return tsi;
    }

    public String getTsp() {
        return tsp;
    }

    public String getImg() {
        return img;
    }

    @Override
    public String toString() {
        // Lists every field for logging. A null field prints as 'null' inside the quotes, so it
        // can't be told apart from the text null.
        return "HWPushBean{" +
                "a_type='" + a_type + '\'' +
                ", m_type='" + m_type + '\'' +
                ", time='" + time + '\'' +
                ", did='" + did + '\'' +
                ", d_in='" + d_in + '\'' +
                ", d_type='" + d_type + '\'' +
                ", d_vch='" + d_vch + '\'' +
                ", d_ip='" + d_ip + '\'' +
                ", d_port='" + d_port + '\'' +
                ", d_kin='" + d_kin + '\'' +
                ", psi='" + psi + '\'' +
                ", psp='" + psp + '\'' +
                ", tsi='" + tsi + '\'' +
                ", tsp='" + tsp + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
