package com.weldarix.xinsiji.modules.guide;

import com.weldarix.xinsiji.base.HWBaseActivityAdapter;

/**
 * Request adapter of the welcome screen; the screen makes no requests of its own.
 */
class HWWelcomeActivityAdapter extends HWBaseActivityAdapter {
}
