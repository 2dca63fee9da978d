package com.weldarix.xinsiji.base;

/**
 * fragment 界面适配器，用于规范所以fragment界面的请求构造和数据处理
 */
public class HWBaseFragmentAdapter {
}
