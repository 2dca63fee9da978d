/*
 * Holds a single alarm message as a Sugar ORM SugarRecord row: its message, device and channel
 * indices, alarm input and message types, linkage text, picture data, alarm and server times,
 * extra parameters, an aesKey string and flags for open, shown, selected and deleted state.
 * Picture lists are turned into JSON text with Gson by the setters and parsed back by
 * getPictureArray and getPicturePathArray, as in HWMessageAlertorGroupItem but with no null or
 * empty checks. Only the selected flag is left out of the stored row. Equality and hashing use
 * msgIndex, device index, channel and channel type.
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

public class HWMessageAlertorInfoItem extends SugarRecord implements Serializable
{

    private int msgIndex                               ;
    private int deviceIndex                            ;
    private int almInputType                           ;//告警输入类型
    private int AlmType                                ;//告警消息类型
    private int channal                                ;
    private int channalType                            ;
    private String linkage                             ;
    private String picture                             ;
    /**
     * JSON array text written by setPictures and parsed by getPictureArray.
     */
    private String pictures                            ;
    private String picturePaths                        ;
    private String alertorTime                         ;
    private String srvTime                             ;
    /**
     * Not set in the constructor, so it starts at Java's default 0 until setAlertorTimeTimestamp
     * is called.
     */
    private long alertorTimeTimestamp                  ;
    private String alertorTimeDay                      ;//消息日期
    private String detail                              ;
    private String param1                              ;
    private String param2                              ;
    private String param3                              ;
    private String aesKey                              ;
    private boolean isOpenState                        ;//默认是隐藏的
    private boolean isShow                             ;//是否需要显示
    @Ignore
    private boolean isSelect                           ;//是否选中
    /**
     * Unlike isSelect, this flag is stored with the row, so a message marked deleted keeps that
     * mark when saved.
     */
    private boolean isDelete                           ;//是否被删除

    /**
     * All String fields start as "" and all flags as false, so getters return non-null text until
     * a setter stores null.
     */
    public HWMessageAlertorInfoItem()
    {
        this.msgIndex = 0;
        this.deviceIndex = 0;
        this.almInputType = 0;
        this.AlmType = 0;
        this.channal = 0;
        this.channalType = 0;
        this.linkage = "";
        this.picture = "";
        this.pictures = "";
        this.picturePaths = "";
        this.alertorTime = "";
        this.srvTime = "";
        this.alertorTimeDay = "";
        this.detail = "";
        this.param1 = "";
        this.param2 = "";
        this.param3 = "";
        this.aesKey = "";
        this.isOpenState = false;
        this.isShow = false;
        this.isSelect = false;
        this.isDelete = false;
    }

    /**
     * Prints every field declared here except aesKey; the SugarRecord id is not included either.
     */
    @Override
    public String toString()
    {
        return "HWMessageAlertorInfoItem{" +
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
                ", isOpenState=" + isOpenState +
                ", isShow=" + isShow +
                ", isSelect=" + isSelect +
                ", isDelete=" + isDelete +
                '}';
    }

    public void setMsgIndex(int msgIndex)
    {
        this.msgIndex = msgIndex;
    }

    public void setDeviceIndex(int deviceIndex)
    {
        this.deviceIndex = deviceIndex;
    }

    public void setChannalType(int channalType)
    {
        this.channalType = channalType;
    }

    public void setChannal(int channal)
    {
        this.channal = channal;
    }


    public void setAlmInputType(int almInputType)
    {
        this.almInputType = almInputType;
    }


    public void setAlmType(int almType)
    {
        this.AlmType = almType;
    }

    public void setLinkage(String linkage)
    {
        this.linkage = linkage;
    }

    public void setPicture(String picture)
    {
        this.picture = picture;
    }

    public String getAesKey()
    {
        return aesKey;
    }

    public void setAesKey(String aesKey)
    {
        this.aesKey = aesKey;
    }

    /**
     * Gson turns a null list into the text "null", which getPictureArray later parses back to
     * null; a list of "a.jpg" and "b.jpg" becomes ["a.jpg","b.jpg"].
     */
    public void setPictures(List<String> pictures)
    {
        Gson gson = new Gson();
        this.pictures = gson.toJson(pictures);
    }

    /**
     * Same encoding as setPictures, including the "null" text for a null list.
     */
    public void setPicturePaths(List<String> picturePaths)
    {
        Gson gson = new Gson();
        this.picturePaths = gson.toJson(picturePaths);
    }

    public void setAlertorTime(String alertorTime)
    {
        this.alertorTime = alertorTime;
    }

    public void setSrvTime(String srvTime)
    {
        this.srvTime = srvTime;
    }


    public void setParam1(String param1)
    {
        this.param1 = param1;
    }

    public void setParam2(String param2)
    {
        this.param2 = param2;
    }

    public void setParam3(String param3)
    {
        this.param3 = param3;
    }


    public void setOpenState(boolean openState)
    {
        isOpenState = openState;
    }

    public void setShow(boolean show)
    {
        isShow = show;
    }

    public void setSelect(boolean select)
    {
        isSelect = select;
    }

    public void setDelete(boolean delete)
    {
        isDelete = delete;
    }

    public int getMsgIndex()
    {
        return msgIndex;
    }

    public int getDeviceIndex()
    {
        return deviceIndex;
    }

    public int getChannalType()
    {
        return channalType;
    }

    public int getChannal()
    {
        return channal;
    }

    public int getAlmInputType()
    {
        return almInputType;
    }


    public int getAlmType()
    {
        return AlmType;
    }

    public String getLinkage()
    {
        return linkage;
    }

    public String getPicture()
    {
        return picture;
    }

    public String getPictures()
    {
        return pictures;
    }

    public String getPicturePaths()
    {
        return picturePaths;
    }


    /**
     * Parses pictures with Gson directly, without the emptiness check the group item uses; the
     * TypeToken carries the ArrayList<String> type that erasure would drop, and text that is not a
     * JSON array makes Gson throw.
     */
    public List<String> getPictureArray()
    {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        ArrayList<String> array = gson.fromJson(pictures, type);
        return array;
    }

    /**
     * Same parsing as getPictureArray applied to picturePaths.
     */
    public List<String> getPicturePathArray()
    {
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        ArrayList<String> array = gson.fromJson(picturePaths, type);
        return array;
    }

    public String getAlertorTime()
    {
        return alertorTime;
    }

    public String getSrvTime()
    {
        return srvTime;
    }

    public String getParam1()
    {
        return param1;
    }

    public String getParam2()
    {
        return param2;
    }

    public String getParam3()
    {
        return param3;
    }


    public boolean isOpenState()
    {
        return isOpenState;
    }

    public boolean isShow()
    {
        return isShow;
    }

    public boolean isSelect()
    {
        return isSelect;
    }

    public boolean isDelete()
    {
        return isDelete;
    }


    public void setAlertorTimeDay(String alertorTimeDay)
    {
        this.alertorTimeDay = alertorTimeDay;
    }

    public String getAlertorTimeDay()
    {
        return alertorTimeDay;
    }

    public void setAlertorTimeTimestamp(long alertorTimeTimestamp)
    {
        this.alertorTimeTimestamp = alertorTimeTimestamp;
    }

    public long getAlertorTimeTimestamp()
    {
        return alertorTimeTimestamp;
    }

    /**
     * Compares only msgIndex, deviceIndex, channal and channalType; times, pictures, flags and the
     * SugarRecord id are ignored, so two objects with the same four values are equal even when
     * they come from different rows. The getClass test rules out subclass instances.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HWMessageAlertorInfoItem that = (HWMessageAlertorInfoItem) o;

        if (msgIndex != that.msgIndex) return false;
        if (deviceIndex != that.deviceIndex) return false;
        if (channal != that.channal) return false;
        return channalType == that.channalType;
    }

    /**
     * Hashes the same four fields as equals with the multiply-by-31 step; for msgIndex 1,
     * deviceIndex 0, channal 2, channalType 0: 1, then 31*1+0=31, then 31*31+2=963, then
     * 31*963+0=29853.
     */
    @Override
    public int hashCode()
    {
        int result = msgIndex;
        result = 31 * result + deviceIndex;
        result = 31 * result + channal;
        result = 31 * result + channalType;
        return result;
    }
}
