/*
 * Orders alarm-host group items by channel name in natural String order.
 */
package com.weldarix.xinsiji.modules.message.utils;

import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorGroupItem;

import java.util.Comparator;

/**
 * 报警主机信息item 根据组的Item 名称实现比较接口
 */
public class HWMessageGroupComparator implements Comparator<HWMessageAlertorGroupItem> {

    @Override
    public int compare(HWMessageAlertorGroupItem lhs, HWMessageAlertorGroupItem rhs) {
        // Equal names return 0; otherwise the case-sensitive lexicographic compareTo result is
        // used, so "A1" sorts before "B".
        return lhs.getChannalName().equals(rhs.getChannalName()) ? 0 : lhs.getChannalName().compareTo(rhs.getChannalName());
    }

}
