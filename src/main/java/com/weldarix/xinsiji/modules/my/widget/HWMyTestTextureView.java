/*
 * Declares an empty Activity subclass with no members or overrides.
 */
package com.weldarix.xinsiji.modules.my.widget;

import android.app.Activity;

public class HWMyTestTextureView extends Activity {
}
