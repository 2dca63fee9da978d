/*
 * Bean for one album row, which also holds the table name, its column names, the create statements
 * for both schema versions and the drop statement. The DAO uses the column constants to write rows
 * and reads them back into this bean. writeToParcel and CREATOR must handle the ten fields in the
 * same order, because the parcel has no field names. The version-two schema adds the bad and
 * file_name columns that the DAO query filters on and reads.
 */
package com.weldarix.xinsiji.db.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 仪表相册数据Bean
 * <p>
 * 版本一创建此表
 * <p>
 * 版本二 添加了以下字段：
 * BAD
 * FILE_NAME
 */
public class HWAlbumItem implements Parcelable {


    public String time;
    public String path;
    /**
     * Stored as a boolean column and written to a parcel as a single byte.
     */
    public boolean is_select;
    public boolean is_show;
    public String timeLeng;
    public String userId;//用户id
    public int type;
    public String date;


    /**  版本二 添加以下字段 **/
    public int bad;
    /**
     * Added with bad in the version-two schema; a version-one table has no column for either.
     */
    public String file_name;

    /***  数据库表操作 ***/
    public static final String TABLE_NAME = "hw_album";

    /**
     * Autoincrement primary key with no matching bean field; the DAO only uses it to sort, newest
     * first.
     */
    public static final String ID = "id";
    public static final String TIME = "time";
    public static final String DATE = "date";
    public static final String PATH = "path";

    public static final String IS_SELECT = "is_select";
    public static final String IS_SHOW = "is_show";
    public static final String TIMELENG = "timeLeng";
    public static final String USERID = "userId";

    public static final String TYPE = "type";

    public static final String FILE_NAME = "file_name";
    public static final String BAD = "bad";

    /**
     * Version-one layout, without the bad and file_name columns that insert and pack use.
     */
    public static final String CREATE_TABLE_SQL_1_0_0 = "create table " + TABLE_NAME +
            "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + TIME + " varchar,"
            + DATE + " varchar,"
            + PATH + " varchar,"
            + IS_SELECT + " boolean,"
            + IS_SHOW + " boolean,"
            + TIMELENG + " varchar,"
            + USERID + " varchar,"
            + TYPE + " integer"
            + ");";


    /**
     * Same columns as version one, plus bad as integer and file_name as varchar; column order here
     * does not matter to insert, because ContentValues names each column.
     */
    public static final String CREATE_TABLE_SQL_2_0_0 = "create table " + TABLE_NAME +
            "("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + TIME + " varchar,"
            + DATE + " varchar,"
            + PATH + " varchar,"
            + IS_SELECT + " boolean,"
            + IS_SHOW + " boolean,"
            + TIMELENG + " varchar,"
            + USERID + " varchar,"
            + TYPE + " integer,"
                                                 /**  版本二 添加以下字段 **/
                                                 + BAD + " integer,"
                                                 + FILE_NAME + " varchar"
                                                 /**  版本二 添加以上字段 **/
            + ");";

    /**
     * "if exists" lets the drop run even when the table was never created.
     */
    public static final String DROP_TABLE_SQL = "drop table if exists " + TABLE_NAME;

    @Override
    public String toString() {
        return "HWAlbumItem{" +
                "date='" + date + '\'' +
                ",time='" + time + '\'' +
                ", path='" + path + '\'' +
                ", is_select=" + is_select +
                ", is_show=" + is_show +
                ", timeLeng='" + timeLeng + '\'' +
                ", userId='" + userId + '\'' +
                ", type=" + type +
                ", bad=" + bad +
                ", file_name=" + file_name +
                '}';
    }

    /**
     * Getter for is_select; it has no "get" prefix, and the DAO calls it by this name.
     */
    public boolean is_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match createFromParcel step for step: time, path, is_select, is_show,
        // timeLeng, userId, type, date, bad, file_name.
        dest.writeString(this.time);
        dest.writeString(this.path);
        // Booleans travel as one byte, 1 or 0, and are read back as true for any nonzero byte.
        dest.writeByte(this.is_select ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_show ? (byte) 1 : (byte) 0);
        dest.writeString(this.timeLeng);
        dest.writeString(this.userId);
        dest.writeInt(this.type);
        dest.writeString(this.date);
        dest.writeInt(this.bad);
        dest.writeString(this.file_name);
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }


    /**
     * Used by pack and CREATOR, which then fill every field through setters; until then strings
     * are null, booleans false and ints 0.
     */
    public HWAlbumItem() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean is_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public String getTimeLeng() {
        return timeLeng;
    }

    public void setTimeLeng(String timeLeng) {
        this.timeLeng = timeLeng;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public int getBad() {
        return bad;
    }

    public void setBad(int bad) {
        this.bad = bad;
    }

    public static final Creator<HWAlbumItem> CREATOR = new Creator<HWAlbumItem>() {
        @Override
        public HWAlbumItem createFromParcel(Parcel source) {
            // Reads in exactly the order writeToParcel wrote, so a change to one side needs the
            // same change on the other.
            HWAlbumItem item = new HWAlbumItem();
            item.setTime(source.readString());
            item.setPath(source.readString());
            item.setIs_select(source.readByte() != 0);
            item.setIs_show(source.readByte() != 0);
            item.setTimeLeng(source.readString());
            item.setUserId(source.readString());
            item.setType(source.readInt());
            item.setDate(source.readString());
            item.setBad(source.readInt());
            item.setFile_name(source.readString());
            return item;
        }

        @Override
        public HWAlbumItem[] newArray(int size) {
            // Returns an array of the given size with every slot null.
            return new HWAlbumItem[size];
        }
    };
}
