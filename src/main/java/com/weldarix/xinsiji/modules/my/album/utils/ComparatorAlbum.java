/*
 * Sorts album entries by ascending timestamp; comparing rather than subtracting avoids overflow
 * with large values.
 */
package com.weldarix.xinsiji.modules.my.album.utils;

import com.weldarix.xinsiji.modules.my.album.bean.AlbumFileInfo;

import java.util.Comparator;

public class ComparatorAlbum implements Comparator<AlbumFileInfo> {

    @Override
    public int compare(AlbumFileInfo o1, AlbumFileInfo o2) {
        return (o1.getTime_stamp() == o2.getTime_stamp()) ? 0 :
                ((o1.getTime_stamp() < o2.getTime_stamp()) ? (-1) : 1);
    }
}
