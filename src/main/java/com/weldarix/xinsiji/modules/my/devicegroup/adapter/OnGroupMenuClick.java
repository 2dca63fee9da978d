/*
 * Receives the adapter position of a tapped group menu row.
 */
package com.weldarix.xinsiji.modules.my.devicegroup.adapter;

public interface OnGroupMenuClick {

	public void onItemClick(int position);
}
