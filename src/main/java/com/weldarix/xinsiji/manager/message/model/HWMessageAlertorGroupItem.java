/*
 * Holds one group of alarm messages, stored as a Sugar ORM SugarRecord row, with its device and
 * channel identifiers, user, alarm count and types, date, picture data and the indices of messages
 * in the group. List-valued picture data goes in through setters that turn each list into JSON
 * text with Gson, and comes out through the matching *Array getters that parse it back, so the
 * stored columns are plain strings. The list of HWMessageAlertorInfoItem children is kept in
 * memory only and is refilled in place by setAlertorInfoItems. Equality and hashing use device
 * index, channel type, channel and user, so groups compare equal whatever their date, count or
 * pictures.
 */
package com.weldarix.xinsiji.manager.message.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class HWMessageAlertorGroupItem extends SugarRecord implements Serializable
{
    private int date                                    ;
    private int deviceIndex                             ;
    private int channalType                             ;
    private int channal                                 ;
    /**
     * Read and written through getNewMessageCount and setNewMessageCount rather than accessors
     * named after the field.
     */
    private int nAlmSize                                ;//告警个数
    private int almInputType                            ;//告警输入类型
    private int AlmType                                 ;//告警消息类型
    private String picture                              ;
    /**
     * JSON array text written by setPictures and read back by getPictureArray; "" when a null list
     * was given or no list was set.
     */
    private String pictures                             ;
    private String picturePaths                         ;
    /**
     * Same encoding as pictures, managed by setLastPicturePaths and getLastPicturePathArray.
     */
    private String lastPicturePaths                     ;
    private String user                                 ;
    private String deviceId                             ;
    private String channalName                          ;
    private String dateStr                              ;//消息日期
    private long timestamp                              ;//消息日期时间戳

    private int lastMsgIndex                            ;//同组内最后一条告警的msgIndex
    private int frontMegIndex                           ;
    private String param1                               ;
    private String param2                               ;
    private String param3                               ;
    private boolean isOpenState                         ;//默认是隐藏的
    public int getAlmInputType()
    {
        return almInputType;
    }

    public void setAlmInputType(int almInputType)
    {
        this.almInputType = almInputType;
    }


    public int getAlmType()
    {
        return AlmType;
    }

    public void setAlmType(int almType)
    {
        AlmType = almType;
    }
    @Ignore
    private List<HWMessageAlertorInfoItem> alertorInfoItems;

    /**
     * Every String field starts as "" and the child list as an empty ArrayList, so getters return
     * non-null values until a setter is given null, and setAlertorInfoItems can rely on the list
     * existing.
     */
    public HWMessageAlertorGroupItem()
    {
        this.date = 0;
        this.deviceIndex = 0;
        this.channalType = 0;
        this.channal = 0;
        this.nAlmSize = 0;
        this.almInputType = 0;
        this.AlmType = 0;
        this.picture = "";
        this.pictures = "";
        this.picturePaths = "";
        this.lastPicturePaths = "";
        this.user = "";
        this.deviceId = "";
        this.channalName = "";
        this.dateStr = "";

        this.timestamp = 0;
        this.lastMsgIndex = 0;
        this.frontMegIndex = 0;
        this.param1 = "";
        this.param2 = "";
        this.param3 = "";

        this.isOpenState = false;

        this.alertorInfoItems = new ArrayList<>();
    }

    public void setDate(int date)
    {
        this.date = date;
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

    public void setNewMessageCount(int nAlmSize)
    {
        this.nAlmSize = nAlmSize;
    }

    public void setPicture(String picture)
    {
        this.picture = picture;
    }

    /**
     * A null list is stored as "" rather than Gson's "null" text, so getPictureArray's emptiness
     * check returns null for it; otherwise, for example, a list of "a.jpg" and "b.jpg" is stored
     * as ["a.jpg","b.jpg"].
     */
    public void setPictures(List<String> pictures)
    {
        if (pictures == null)
        {
            this.pictures = "";
        }
        else
        {
            Gson gson = new Gson();
            this.pictures = gson.toJson(pictures);
        }
    }

    /**
     * Same null-to-empty rule and JSON encoding as setPictures.
     */
    public void setPicturePaths(List<String> picturePaths)
    {
        if (picturePaths == null)
        {
            this.picturePaths = "";
        }
        else
        {
            Gson gson = new Gson();
            this.picturePaths = gson.toJson(picturePaths);
        }
    }

    /**
     * Same null-to-empty rule and JSON encoding as setPictures, applied to the last picture paths.
     */
    public void setLastPicturePaths(List<String> lastPicturePaths)
    {
        if (lastPicturePaths == null)
        {
            this.lastPicturePaths = "";
        }
        else
        {
            Gson gson = new Gson();
            this.lastPicturePaths = gson.toJson(lastPicturePaths);
        }
    }

    public void setUser(String user)
    {
        this.user = user;
    }

    public void setDeviceId(String deviceId)
    {
        this.deviceId = deviceId;
    }

    public void setChannalName(String channalName)
    {
        this.channalName = channalName;
    }

    public void setDateStr(String dateStr)
    {
        this.dateStr = dateStr;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    public void setLastMsgIndex(int lastMsgIndex)
    {
        this.lastMsgIndex = lastMsgIndex;
    }

    public void setFrontMegIndex(int frontMegIndex)
    {
        this.frontMegIndex = frontMegIndex;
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

    /**
     * Copies the given elements into the existing list instead of keeping the caller's list, so
     * later changes to the argument do not affect this group; the argument must not be null, since
     * addAll on null throws NullPointerException.
     */
    public void setAlertorInfoItems(List<HWMessageAlertorInfoItem> alertorInfoItems)
    {
        this.alertorInfoItems.clear();
        this.alertorInfoItems.addAll(alertorInfoItems);
    }

    public void setOpenState(boolean openState)
    {
        isOpenState = openState;
    }

    public int getDate()
    {
        return date;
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

    public int getNewMessageCount()
    {
        return nAlmSize;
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

    public String getLastPicturePaths()
    {
        return lastPicturePaths;
    }

    public String getUser()
    {
        return user;
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getChannalName()
    {
        return channalName;
    }

    public String getDateStr()
    {
        return dateStr;
    }

    public long getTimestamp()
    {
        return timestamp;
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

    /**
     * Returns the internal list itself, so adding or removing through it changes this group's
     * children directly.
     */
    public List<HWMessageAlertorInfoItem> getAlertorInfoItems()
    {
        return alertorInfoItems;
    }

    public boolean isOpenState()
    {
        return isOpenState;
    }

    public int getLastMsgIndex()
    {
        return lastMsgIndex;
    }

    public int getFrontMegIndex()
    {
        return frontMegIndex;
    }


    /**
     * Returns null when HWStringUtils.isEmpty reports the stored text empty; otherwise Gson parses
     * it with a TypeToken, which carries the ArrayList<String> type that erasure would drop. Text
     * that is not a JSON array makes Gson throw.
     */
    public List<String> getPictureArray()
    {
        if (HWStringUtils.isEmpty(pictures))
        {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        ArrayList<String> array = gson.fromJson(pictures, type);
        return array;
    }

    /**
     * Same decoding as getPictureArray applied to picturePaths, with the same null result for
     * empty text.
     */
    public List<String> getPicturePathArray()
    {
        if (HWStringUtils.isEmpty(picturePaths))
        {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        ArrayList<String> array = gson.fromJson(picturePaths, type);
        return array;
    }

    /**
     * Same decoding as getPictureArray applied to lastPicturePaths.
     */
    public List<String> getLastPicturePathArray()
    {
        if (HWStringUtils.isEmpty(lastPicturePaths))
        {
            return null;
        }
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        ArrayList<String> array = gson.fromJson(lastPicturePaths, type);
        return array;
    }
    /**
     * Appends alertorInfoItems, which calls toString on every child, so the output grows with the
     * number of children.
     */
    @Override
    public String toString()
    {
        return "HWMessageAlertorGroupItem{" +
                "date=" + date +
                ", deviceIndex=" + deviceIndex +
                ", channalType=" + channalType +
                ", channal=" + channal +
                ", nAlmSize=" + nAlmSize +
                ", picture='" + picture + '\'' +
                ", pictures='" + pictures + '\'' +
                ", picturePaths='" + picturePaths + '\'' +
                ", lastPicturePaths='" + lastPicturePaths + '\'' +
                ", user='" + user + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", channalName='" + channalName + '\'' +
                ", dateStr='" + dateStr + '\'' +
                ", timestamp=" + timestamp +
                ", lastMsgIndex=" + lastMsgIndex +
                ", frontMegIndex=" + frontMegIndex +
                ", param1='" + param1 + '\'' +
                ", param2='" + param2 + '\'' +
                ", param3='" + param3 + '\'' +
                ", isOpenState=" + isOpenState +
                ", alertorInfoItems=" + alertorInfoItems +
                '}';
    }

    /**
     * Compares only deviceIndex, channalType, channal and user, ignoring date, count, pictures,
     * indices and the SugarRecord id; two null users match. The getClass test means an instance of
     * a subclass never equals one of this class.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HWMessageAlertorGroupItem that = (HWMessageAlertorGroupItem) o;

        if (deviceIndex != that.deviceIndex) return false;
        if (channalType != that.channalType) return false;
        if (channal != that.channal) return false;
        return user != null ? user.equals(that.user) : that.user == null;
    }

    /**
     * Combines the same four fields as equals with the multiply-by-31 step so equal groups hash
     * alike; for deviceIndex 2, channalType 1, channal 3 and a null user: 2, then 31*2+1=63, then
     * 31*63+3=1956, then 31*1956+0=60636.
     */
    @Override
    public int hashCode()
    {
        int result = deviceIndex;
        result = 31 * result + channalType;
        result = 31 * result + channal;
        result = 31 * result + (user != null ? user.hashCode() : 0);
        return result;
    }
}
