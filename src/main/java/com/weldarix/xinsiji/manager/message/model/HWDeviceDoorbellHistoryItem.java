/*
 * Persists one doorbell alarm history entry as a Sugar ORM row, with index, alarm type, channel,
 * time, detail and state fields. Picture lists are held as JSON array strings. setPictures and
 * setPicturePaths serialize a List with Gson, and getPictureArray and getPicturePathArray parse
 * the string back into a new list on each call. String fields default to the empty string and
 * numbers to 0, so an unset entry stores no nulls for them.
 */
package com.weldarix.xinsiji.manager.message.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HWDeviceDoorbellHistoryItem extends SugarRecord implements Serializable{
    private int msgIndex = 0;//消息历史索引标记

    private int deviceIndex = 0;//设备索引

    private int almInputType = 0;
    private int AlmType = 0;
    private int channal = 0;
    private int channalType = 0;
    private String linkage = "";
    private String picture = "";
    private String pictures = "";//保存图片地址信息,JSON数组格式

    /**
     * Encoded like pictures, as a JSON array string written by setPicturePaths.
     */
    private String picturePaths = "";

    private String alertorTime = "";
    private String srvTime = "";
    /**
     * alertorTimeTimestamp, alertorTime and alertorTimeDay are set separately; nothing here
     * derives one from another or keeps them consistent.
     */
    private long alertorTimeTimestamp;
    private String alertorTimeDay = "";
    private String detail = "";

    private String param1 = "";
    private String param2 = "";
    private String param3 = "";

    private int handUp=0;
    private boolean isOpenState=false;//是否打开
    private boolean isShow=false;//列表是否已经显示
    @Ignore
    private boolean isSelect = false;//是否选中
    private boolean isDelete=false;//是否删除

    /**
     * Includes isSelect even though it is not persisted, so two prints of the same stored entry
     * can differ in that flag.
     */
    @Override
    public String toString() {
        return "HWDeviceDoorbellHistoryItem{" +
                "msgIndex=" + msgIndex +
                ", deviceIndex=" + deviceIndex +
                ", almInputType=" + almInputType +
                ", AlmType=" + AlmType +
                ", channal=" + channal +
                ", channalType=" + channalType +
                ", linkage='" + linkage + '\'' +
                ", picture='" + picture + '\'' +
                ", pictures='" + pictures + '\'' +
                ", picturePaths='" + picturePaths + '\'' +
                ", alertorTime='" + alertorTime + '\'' +
                ", srvTime='" + srvTime + '\'' +
                ", alertorTimeTimestamp=" + alertorTimeTimestamp +
                ", alertorTimeDay='" + alertorTimeDay + '\'' +
                ", detail='" + detail + '\'' +
                ", param1='" + param1 + '\'' +
                ", param2='" + param2 + '\'' +
                ", param3='" + param3 + '\'' +
                ", handUp=" + handUp +
                ", isOpenState=" + isOpenState +
                ", isShow=" + isShow +
                ", isSelect=" + isSelect +
                ", isDelete=" + isDelete +
                '}';
    }

    public int getHandUp() {
        return handUp;
    }

    public void setHandUp(int handUp) {
        this.handUp = handUp;
    }

    /**
     * Gson returns null for the default empty string, so before any setPictures call this yields
     * null, not an empty list. After setPictures of a.jpg and b.jpg, the stored text is
     * ["a.jpg","b.jpg"] and this returns a new two-element ArrayList. Text that is not a JSON
     * string array makes Gson throw JsonSyntaxException.
     */
    public List<String> getPictureArray() {
        List<String> pictureArray = null;
        // The anonymous TypeToken subclass captures the generic type, letting Gson build an
        // ArrayList of String instead of raw objects.
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        pictureArray = new Gson().fromJson(pictures, type);
        return pictureArray;
    }

    /**
     * Parses picturePaths the same way, with the same null result for the default empty string;
     * editing the returned list leaves the field unchanged.
     */
    public List<String> getPicturePathArray() {
        List<String> picturePathArray = null;
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        picturePathArray = new Gson().fromJson(picturePaths, type);
        return picturePathArray;
    }

    public int getChannalType() {
        return channalType;
    }

    public void setChannalType(int channalType) {
        this.channalType = channalType;
    }

    public String getLinkage() {
        return linkage;
    }

    public void setLinkage(String linkage) {
        this.linkage = linkage;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Returns the raw JSON text, while setPictures takes a List, so a round trip goes through
     * getPictureArray.
     */
    public String getPictures() {
        return pictures;
    }

    /**
     * A null list is written as the text null, which getPictureArray then parses back to null.
     */
    public void setPictures(List<String> mListString) {
        this.pictures = new Gson().toJson(mListString);
    }

    public String getPicturePaths() {
        return picturePaths;
    }

    public void setPicturePaths(List<String> mListString) {
        this.picturePaths = new Gson().toJson(mListString);
    }

    public String getAlertorTime() {
        return alertorTime;
    }

    public void setAlertorTime(String alertorTime) { this.alertorTime = alertorTime; }

    public String getSrvTime() {
        return srvTime;
    }

    public void setSrvTime(String srvTime) {
        this.srvTime = srvTime;
    }

    public long getAlertorTimeTimestamp() {
        return alertorTimeTimestamp;
    }

    public void setAlertorTimeTimestamp(long alertorTimeTimestamp) { this.alertorTimeTimestamp = alertorTimeTimestamp; }

    public String getAlertorTimeDay() {
        return alertorTimeDay;
    }

    public void setAlertorTimeDay(String alertorTimeDay) {
        this.alertorTimeDay = alertorTimeDay;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public boolean isOpenState() { return isOpenState; }

    public void setIsOpenState(boolean isOpenState) { this.isOpenState = isOpenState; }

    public boolean isShow() { return isShow; }

    public void setIsShow(boolean isShow) { this.isShow = isShow; }

    public boolean isSelect() { return isSelect; }

    public void setIsSelect(boolean isSelect) { this.isSelect = isSelect; }

    public boolean isDelete() { return isDelete; }

    public void setIsDelete(boolean isDelete) { this.isDelete = isDelete; }

    public int getMsgIndex() { return msgIndex; }

    public void setMsgIndex(int msgIndex) { this.msgIndex = msgIndex; }

    public int getDeviceIndex() { return deviceIndex; }

    public void setDeviceIndex(int deviceIndex) { this.deviceIndex = deviceIndex; }

    public int getAlmType() {
        return AlmType;
    }

    public void setAlmType(int almType) {
        AlmType = almType;
    }

    public int getAlmInputType() { return almInputType; }

    public void setAlmInputType(int almInputType) { this.almInputType = almInputType; }

    public int getChannal() { return channal; }

    public void setChannal(int channal) { this.channal = channal; }
}
