/*
 * Base for activity adapters, with two helpers that launch an activity either from a class,
 * building a plain Intent, or from a prepared Intent.
 */
package com.weldarix.xinsiji.base;

import android.app.Activity;
import android.content.Intent;

/**
 * activity界面适配器，用于规范所以activity界面的请求构造和数据处理
 */
public abstract class HWBaseActivityAdapter {

    public void startActivity(Activity activity, Class cls) {
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
    }

    public void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

}
