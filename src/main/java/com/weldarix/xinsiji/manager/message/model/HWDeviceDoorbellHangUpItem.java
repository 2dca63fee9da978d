/*
 * Persists one doorbell hang-up record as a Sugar ORM table row, with every field kept as a String
 * and no parsing or validation. Because it is Serializable, an instance can also be passed whole.
 * toString renders all twenty fields.
 */
package com.weldarix.xinsiji.manager.message.model;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * Extending SugarRecord gives each instance the library's save, find and delete operations, with
 * these private fields mapped to columns.
 */
public class HWDeviceDoorbellHangUpItem extends SugarRecord implements Serializable{
    /**
     * All fields start null, since none has an initializer and no constructor is declared.
     */
    private String dIp;
    private String dPort;
    private String dUser;
    private String dPws;
    private String tsi;
    private String tsp;
    private String psi;
    private String psp;
    private String did;
    private String dIn;
    private String dType;
    private String mType;
    private String aType;
    private String dVch;
    private String dKin;
    private String dDin;
    private String img;

    /**
     * time is a String, so ordering or comparing records by it is textual, not chronological,
     * unless the stored format makes the two agree.
     */
    private String time;

    /**
     * A String rather than a boolean, so any text, including null, is stored and returned
     * unchanged.
     */
    private String whetherMatched;//是否匹配

    public String getWhetherMatched() {
        return whetherMatched;
    }

    public void setWhetherMatched(String whetherMatched) {
        this.whetherMatched = whetherMatched;
    }

    /**
     * Quotes every value except whetherMatched, which appears bare: a value yes prints as
     * whetherMatched=yes, while a dIp of 1 prints as dIp='1'. A null field prints as the text
     * null.
     */
    @Override
    public String toString() {
        return "HWDeviceDoorbellHangUpItem{" +
                "dIp='" + dIp + '\'' +
                ", dPort='" + dPort + '\'' +
                ", dUser='" + dUser + '\'' +
                ", dPws='" + dPws + '\'' +
                ", tsi='" + tsi + '\'' +
                ", tsp='" + tsp + '\'' +
                ", psi='" + psi + '\'' +
                ", psp='" + psp + '\'' +
                ", did='" + did + '\'' +
                ", dIn='" + dIn + '\'' +
                ", dType='" + dType + '\'' +
                ", mType='" + mType + '\'' +
                ", aType='" + aType + '\'' +
                ", dVch='" + dVch + '\'' +
                ", dKin='" + dKin + '\'' +
                ", dDin='" + dDin + '\'' +
                ", img='" + img + '\'' +
                ", time='" + time + '\'' +
                ", whetherMatched=" + whetherMatched +
                ", hangUp='" + hangUp + '\'' +
                '}';
    }

    /**
     * Declared after toString, which can still read it, since field order in the class body does
     * not affect methods.
     */
    private String hangUp;

    /**
     * The getters and setters below pass values straight through; the lowercase letter after get
     * or set follows each field name as written.
     */
    public String getdIp() {
        return dIp;
    }

    public void setdIp(String dIp) {
        this.dIp = dIp;
    }

    public String getdPort() {
        return dPort;
    }

    public void setdPort(String dPort) {
        this.dPort = dPort;
    }

    public String getdUser() {
        return dUser;
    }

    public void setdUser(String dUser) {
        this.dUser = dUser;
    }

    public String getdPws() {
        return dPws;
    }

    public void setdPws(String dPws) {
        this.dPws = dPws;
    }

    public String getTsi() {
        return tsi;
    }

    public void setTsi(String tsi) {
        this.tsi = tsi;
    }

    public String getTsp() {
        return tsp;
    }

    public void setTsp(String tsp) {
        this.tsp = tsp;
    }

    public String getPsi() {
        return psi;
    }

    public void setPsi(String psi) {
        this.psi = psi;
    }

    public String getPsp() {
        return psp;
    }

    public void setPsp(String psp) {
        this.psp = psp;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getdIn() {
        return dIn;
    }

    public void setdIn(String dIn) {
        this.dIn = dIn;
    }

    public String getdType() {
        return dType;
    }

    public void setdType(String dType) {
        this.dType = dType;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getaType() {
        return aType;
    }

    public void setaType(String aType) {
        this.aType = aType;
    }

    public String getdVch() {
        return dVch;
    }

    public void setdVch(String dVch) {
        this.dVch = dVch;
    }

    public String getdKin() {
        return dKin;
    }

    public void setdKin(String dKin) {
        this.dKin = dKin;
    }

    public String getdDin() {
        return dDin;
    }

    public void setdDin(String dDin) {
        this.dDin = dDin;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHangUp() {
        return hangUp;
    }

    public void setHangUp(String hangUp) {
        this.hangUp = hangUp;
    }
}
