/*
 * Holds one date group of the album list: the date its entries share, the entries themselves, and
 * group-level `is_select` and `is_show` flags. The fragment sets these flags alongside the same
 * flags on each entry. Fields are public and also exposed through plain getters and setters.
 */
package com.weldarix.xinsiji.modules.my.album.bean;

import com.weldarix.xinsiji.db.dao.bean.HWAlbumItem;

import java.util.List;

public class AlbumDate {
    public String date;
    public List<HWAlbumItem> albumItems;
    /**
     * The fragment sets this true only when every entry in the group is selected.
     */
    public boolean is_select;
    public boolean is_show;

    public AlbumDate() {
    }

    public boolean is_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }

    public boolean is_show() {
        return is_show;
    }

    public void setIs_show(boolean is_show) {
        this.is_show = is_show;
    }

    public List<HWAlbumItem> getAlbumItems() {
        return albumItems;
    }

    public void setAlbumItems(List<HWAlbumItem> albumItems) {
        this.albumItems = albumItems;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


}
