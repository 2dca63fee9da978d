/*
 * Declares no members and inherits all of its behavior from HWBaseActivityAdapter.
 */
package com.weldarix.xinsiji.modules.device.livevideo.frames;

import com.weldarix.xinsiji.base.HWBaseActivityAdapter;

public class HWDeviceFourLayoutActivityAdapter extends HWBaseActivityAdapter {
}
