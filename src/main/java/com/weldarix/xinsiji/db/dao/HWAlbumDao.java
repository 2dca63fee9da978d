/*
 * Stores, deletes and reads photo album records in one database table through the database manager
 * fetched in the constructor. Inserts copy each bean field into a column of the same name, deletes
 * match rows by path or by type, and the query picks rows for one type and user whose bad value is
 * 0, newest id first. pack turns each cursor row back into a bean. The list methods only loop over
 * the single-item methods, so an exception on one item stops the loop and skips the items after
 * it.
 */
package com.weldarix.xinsiji.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.weldarix.xinsiji.db.dao.bean.HWAlbumItem;
import com.weldarix.xinsiji.manager.db.HWDBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 仪表拍照的数据
 */
public class HWAlbumDao {

    /**
     * Set once in the constructor; every read and write in this class goes through it.
     */
    private HWDBManager mDBManager;

    public HWAlbumDao(Context context) {
        mDBManager = HWDBManager.getInstance(context);
    }

    /**
     * 添加一个数据
     */
    public long insert(HWAlbumItem item) throws Exception {
        ContentValues values = new ContentValues();
        values.put(HWAlbumItem.TIME, item.getTime());
        values.put(HWAlbumItem.PATH, item.getPath());
        // Booleans go into the column as booleans here and are read back by pack as integers
        // greater than zero.
        values.put(HWAlbumItem.IS_SELECT, item.is_select());
        values.put(HWAlbumItem.IS_SHOW, item.is_show());
        values.put(HWAlbumItem.TIMELENG, item.getTimeLeng());
        values.put(HWAlbumItem.USERID, item.getUserId());
        values.put(HWAlbumItem.TYPE, item.getType());
        values.put(HWAlbumItem.DATE, item.getDate());
        values.put(HWAlbumItem.BAD, item.getBad());
        values.put(HWAlbumItem.FILE_NAME, item.getFile_name());
        // 插入数据，返回行号
        return mDBManager.insert(HWAlbumItem.TABLE_NAME, values);
    }

    /**
     * 添加多个数据
     */
    public void insert(List<HWAlbumItem> list) throws Exception {
        // A null or empty list does nothing.
        if (list != null && list.size() > 0) {
            for (HWAlbumItem item : list) {
                insert(item);
            }
        }
    }

    /**
     * 删除一个数据  根据Path删除
     */
    public void deleteAlbumByPath(String path) throws Exception {
        // String.valueOf on a null path gives the text "null", so a null path only matches rows
        // whose path is that literal text, not rows with a NULL path.
        String strings[] = {String.valueOf(path)};
        mDBManager.delete(HWAlbumItem.TABLE_NAME,
                HWAlbumItem.PATH + " = ?",
                strings);
    }

    /**
     * 删除多条数据
     */
    public void delAlbumList(List<HWAlbumItem> list) throws Exception {
        if (list != null && list.size() > 0) {
            for (HWAlbumItem item : list) {
                deleteAlbumByPath(item.getPath());
            }
        }
    }

    /**
     * 清空类型对应的数据
     */
    public void clearAlbumDao(int type) throws Exception {
        String strings[] = {String.valueOf(type)};
        // Matches every user's rows of this type, bad ones included, unlike queryAlbumIList, which
        // also filters on user and bad.
        mDBManager.delete(HWAlbumItem.TABLE_NAME,
                HWAlbumItem.TYPE + " = ?",
                strings);
    }


    /**
     * 查询 类型对应的数据
     */
    public List<HWAlbumItem> queryAlbumIList(int type, String userId) {
        // Argument order must follow the placeholder order in the SQL below: type first, then
        // userId.
        String strings[] = {String.valueOf(type), userId};
        // 注意：默认不查询坏的数据（bad不为0的数据）
        String sql = "select * from " + HWAlbumItem.TABLE_NAME + " where " + HWAlbumItem.TYPE + " = ?" +
                " and " + HWAlbumItem.USERID + " = ?" +
                " and " + HWAlbumItem.BAD + " = 0 order by " + HWAlbumItem.ID + " desc";
        List<HWAlbumItem> list = new ArrayList<>();
        // Every exception is caught here, so callers never see a failure; they get an empty list,
        // or the rows read before the error.
        try {
            Cursor cursor = mDBManager.rawQuery(sql, strings);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        HWAlbumItem item = pack(cursor);
                        list.add(item);
                    }
                } finally {
                    // Closed in finally so the cursor is released even if pack throws partway
                    // through.
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 打包数据库查询出来的数据
     */
    public HWAlbumItem pack(Cursor c) {
        // Columns are looked up by literal names that match the column constants in HWAlbumItem;
        // is_select and is_show come back as true for any value above zero.
        HWAlbumItem item = new HWAlbumItem();
        item.setTime(c.getString(c.getColumnIndex("time")));
        item.setPath(c.getString(c.getColumnIndex("path")));
        item.setIs_select(c.getInt(c.getColumnIndex("is_select")) > 0);
        item.setIs_show(c.getInt(c.getColumnIndex("is_show")) > 0);
        item.setTimeLeng(c.getString(c.getColumnIndex("timeLeng")));
        item.setUserId(c.getString(c.getColumnIndex("userId")));
        item.setType(c.getInt(c.getColumnIndex("type")));
        item.setDate(c.getString(c.getColumnIndex("date")));
        item.setBad(c.getInt(c.getColumnIndex("bad")));
        item.setFile_name(c.getString(c.getColumnIndex("file_name")));
        return item;
    }
}
