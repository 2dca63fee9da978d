package com.weldarix.xinsiji;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 *   微博分享回调处理类  WBShareCallBackActivity
 *
 */
public class WBShareActivity extends WBShareCallBackActivity {
}
