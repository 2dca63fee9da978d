/*
 * Shows a dialog for one push message: the JSON in the "pushContent" extra becomes an HWPushBean
 * that sets the texts, plays an alarm for a_type 901 and decides whether to fetch a snapshot. For
 * a device message with index and channel, a cached file is shown if present; otherwise
 * HWMessageManager is asked to download it. An offline device is first asked to come online, and
 * DeviceOnlineReceiver fetches the picture once the device reports online. Both receivers update
 * the shared view fields and flags, and an 8-second timer reports failure when no picture
 * appeared. onNewIntent re-runs the flow on this instance, and the go button opens live video.
 */
package com.weldarix.xinsiji.modules.message;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.device.doorbell.HWDeviceDoorBellLivePlayActivity;
import com.weldarix.xinsiji.modules.device.livevideo.frames.HWDeviceFourLayoutActivity;
import com.weldarix.xinsiji.modules.message.bean.HWPushBean;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 类描述：收到推送后的弹框页面
 */
public class HWPushViewActivity extends HWBaseActivity implements View.OnClickListener {
    private Button cancelBtn, goBtn;
    private RelativeLayout progressRel;
    private TextView nameText, typeText, timeText,picState;
    /**
     * Device the push refers to, matched by nDevID against the parsed d_in; reset to null in init
     * and reassigned by init, DeviceOnlineReceiver and onClick. When several list entries match,
     * the last one wins because none of the loops breaks.
     */
    private HWBaseDeviceItem hwBaseDeviceItem;
    private DeviceOnlineReceiver mDeviceOnlineReceiver;
    private ImageView pushImg,loadingImg;
    private HWPushBean hwPushBean;
    private MessageManagerReceiverPushActivity messageManagerReceiverPushActivity;
    /**
     * Used only for the a_type 901 alarm; any previous player is stopped and released before a new
     * one is made, and onDestroy releases it.
     */
    private MediaPlayer mediaPlayer;
    private String pushContent;
    /**
     * Set by the image-error broadcast so the 8-second check does not overwrite the "picture does
     * not exist" text with the generic load-failure text.
     */
    private boolean loadPicFail=false;
    /**
     * Lets DeviceOnlineReceiver call getPicOnline at most once per activity instance even if
     * several online broadcasts arrive; nothing sets it back to true.
     */
    private boolean onerefrish=true;
    /**
     * Set when the picture is found on disk, and read only by the 8-second
     * check in picNullUI.
     */
    private boolean picExist=false;
    //通知栏
    NotificationManager notificationManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_push_view_activity);
        
        HWLogUtils.e("---------------------222222222222222222222222走了两次");
        setTheme(R.style.Transparent);
        HWLogUtils.d("TAG", "intentUri:" + this.getIntent().getIntExtra("page_index", -1));
        HWLogUtils.d("TAG", "d:" + this.getIntent().getStringExtra("d"));
        // Both receivers are registered before the push is parsed, so they are already listening
        // when init requests a download or a device wake-up; onDestroy unregisters them.
        PushRegisterReceiver();
        deviceReceviver();
        getIntentDate();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    /***
     * 处理推送传来的数据，并给界面赋值
     */
    private void getIntentDate() {
        //这个是推送的消息内容
        pushContent = getIntent().getExtras().getString("pushContent", "");

        //弹窗里面的数据源:hwPushBean
        HWLogUtils.e("reg pushContent=" + pushContent.toString());
        // getString with a default returns "" when the extra is absent, so a missing or empty
        // pushContent closes the screen after a toast.
        if (pushContent.equals("")) {
            HWUIUtils.showToast(HWPushViewActivity.this, this.getResources().getString(R.string.hw_message_push_content_error));
            this.finish();
            return;
        }
        Gson gson = new Gson();
        try {
            // Any exception while parsing finishes the activity and returns, so init is only
            // reached after a parse that did not throw.
            hwPushBean = gson.fromJson(pushContent, HWPushBean.class);

        } catch (Exception e) {
            HWLogUtils.e("json解析异常:\n" + pushContent);
            e.printStackTrace();
            this.finish();//解析异常，停止该Activity
            return;
        }

        //消防响铃
        if ("901".equals(hwPushBean.getA_type())){
            //播放消防手机铃声
            if (mediaPlayer!=null){
                // Releasing the old player first means a second 901 push arriving through
                // onNewIntent does not leave two alarms playing.
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            mediaPlayer=new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // A raw resource is read through its descriptor plus start offset and length; the
                // descriptor is closed once setDataSource has it, and an IOException simply leaves
                // the alarm silent.
                AssetFileDescriptor afd= getResources().openRawResourceFd(R.raw.xiaofang);
                mediaPlayer.setDataSource(afd.getFileDescriptor(),afd.getStartOffset(),
                        afd.getLength());
                afd.close();
                mediaPlayer.setVolume(0.7f, 0.7f);
                // prepare() is synchronous, so start() right after it plays at once, at volume 0.7
                // on both channels.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
            }

        }

        init();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //将新的intent设置给getIntent()
        this.setIntent(intent);
        // setIntent changes what getIntent() returns, and getIntentDate then re-parses the new
        // push and re-runs init on the same views, so a later push delivered here updates this
        // screen.
        getIntent().putExtras(intent);
        getIntentDate();

    }

    private void init() {
        cancelBtn = (Button) findViewById(R.id.hw_push_view_cancel);
        goBtn = (Button) findViewById(R.id.hw_push_view_go);
        loadingImg= (ImageView) findViewById(R.id.hw_push_view_progress);
        picState= (TextView) findViewById(R.id.hw_push_view_pic_state_text);
        //加载动画
        AnimationDrawable animationDrawable= (AnimationDrawable) loadingImg.getBackground();
        animationDrawable.start();

        progressRel = (RelativeLayout) findViewById(R.id.hw_push_view_progress_rel);
        nameText = (TextView) findViewById(R.id.hw_push_view_name);
        typeText = (TextView) findViewById(R.id.hw_push_view_type);
        timeText = (TextView) findViewById(R.id.hw_push_time_txt);
        // time must be a decimal string of epoch seconds that parseLong accepts.
        Long time = Long.parseLong(hwPushBean.getTime());
        timeText.setText("" + HWDateUtil.getStandardFormatTime(time));


        //取消通知
        notificationManager = (NotificationManager) HWAppUtils.getContext().getSystemService(HWAppUtils.getContext().NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only the one for this
        // push.
        notificationManager.cancelAll();

        hwBaseDeviceItem = null;
        // m_type 1 and 2 are device messages: the name falls back to did and is replaced by the
        // channel name of the device whose nDevID equals d_in, e.g. d_in "12" matches the item
        // with nDevID 12. Integer.parseInt throws if a non-empty d_in is not a decimal integer.
        if (hwPushBean.getM_type().equals("1") || hwPushBean.getM_type().equals("2")) {
            //用设备的ID，去设备列表里面查找，如果有，就用别名，如果没有，就用设备ID
            nameText.setText(hwPushBean.getDid());
            ArrayList<HWBaseDeviceItem> allList = HWDevicesManager.getInstance().getAllDeviceList();
            if (allList != null && allList.size() > 0 && !HWStringUtils.isEmpty(hwPushBean.getD_in())) {
                for (HWBaseDeviceItem deviceItem : allList) {
                    if (deviceItem.getnDevID() == Integer.parseInt(hwPushBean.getD_in())) {
                        hwBaseDeviceItem = deviceItem;
                        nameText.setText(deviceItem.getStrChanName());
                    }
                }
            }
            typeText.setText(this.getResources().getString(R.string.hw_message_sense_check));

        }else if (hwPushBean.getM_type().equals("4")) {
            // m_type 4 is a system message; a_type 401 to 403 share the SD error text, 404 to 407
            // each have their own, and any other a_type shows did alone. Every format string is
            // given did as its argument.
            nameText.setText(this.getResources().getString(R.string.hw_message_from_system));
            if(hwPushBean.getA_type().equals("401")){
                typeText.setText(String.format(this.getResources().getString(R.string.hw_message_type_system_sd_error_android), hwPushBean.getDid()));
            }else if(hwPushBean.getA_type().equals("402")){
                typeText.setText(String.format(this.getResources().getString(R.string.hw_message_type_system_sd_error_android), hwPushBean.getDid()));
            }else if(hwPushBean.getA_type().equals("403")){
                typeText.setText(String.format(this.getResources().getString(R.string.hw_message_type_system_sd_error_android), hwPushBean.getDid()));
            }else if(hwPushBean.getA_type().equals("404")) {
                typeText.setText(String.format(this.getResources().getString(R.string.hw_message_type_system_no_sd_android), hwPushBean.getDid()));
            }else if(hwPushBean.getA_type().equals("405")){
                typeText.setText(String.format(this.getResources().getString(R.string.hw_message_type_system_sd_load_error_android), hwPushBean.getDid()));
            }else if(hwPushBean.getA_type().equals("406")){
                typeText.setText(String.format(this.getResources().getString(R.string.hw_message_type_system_sd_need_format_android), hwPushBean.getDid()));
            }else if(hwPushBean.getA_type().equals("407")){
                typeText.setText(String.format(this.getResources().getString(R.string.hw_message_type_system_sd_removed_android), hwPushBean.getDid()));
            }else {
                typeText.setText(hwPushBean.getDid() + " ");
            }
        }
        // Any m_type other than 1, 2 or 4 leaves the name and type texts as they already were.
        cancelBtn.setOnClickListener(this);
        goBtn.setOnClickListener(this);
        pushImg = (ImageView) findViewById(R.id.hw_push_view_img);
        // The loading box is shown first and hidden directly on the paths below that will not
        // fetch a picture.
        progressRel.setVisibility(View.VISIBLE);

        hwPushBean.getD_type().equals("ipc");
        //系统推送消息没有通道号
        if(hwPushBean.getM_type().equals("4")){
            // System messages carry no channel, so no picture is fetched and no timer is started.
            progressRel.setVisibility(View.GONE);
            return;
        }
        //传过来的数据里面，d_in和d_vch是否为空字符串
        if (hwPushBean.getD_in().equals("")||hwPushBean.getD_vch().equals("")){
            // Without both a device index and a channel the cache file name cannot be built, so
            // the box is hidden and no timer runs.
            progressRel.setVisibility(View.GONE);
        }else {
            // A known device whose status is not 1 is asked to come online with the addresses and
            // ports in the push, and the picture is requested later from DeviceOnlineReceiver; an
            // unknown device (null) goes straight to getPicOnline.
            if(hwBaseDeviceItem!=null&&hwBaseDeviceItem.getOnLineStatus()!=1){
                HWLogUtils.e("reg  设备不在线");
                // An empty d_in, psp or tsp, or any of them failing to parse as an int, ends init
                // here without the wake-up call and without the 8-second timer.
                if (HWStringUtils.isEmpty(hwPushBean.getD_in()) || HWStringUtils.isEmpty(hwPushBean.getPsp()) || HWStringUtils.isEmpty(hwPushBean.getTsp())){
                    return;
                }
                //让设备快速上线
                int nDevID = 0;
                int mainConnPort = 0;
                int nSlavePort = 0;
                try {
                    nDevID = Integer.parseInt(hwPushBean.getD_in());
                    mainConnPort = Integer.parseInt(hwPushBean.getPsp());
                    nSlavePort = Integer.parseInt(hwPushBean.getTsp());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                HWLogUtils.d(hwPushBean.toString());
                // The callback only logs; the picture is requested from DeviceOnlineReceiver when
                // a device-online broadcast arrives.
                HWDevicesManager.getInstance().HwsdkOpenDev(nDevID, hwPushBean.getD_ip(), hwPushBean.getPsi(), mainConnPort, hwPushBean.getTsi(), nSlavePort, new HWCallBack() {
                    @Override
                    public void callback(Object key, Object data) {
                        HWLogUtils.e("reg  设备不在线,让设备快速上线接口返回");
                    }
                });
            }else {
                HWLogUtils.e("-----------------------去取图片2222222");
                getPicOnline();
            }
            //8秒后判断是否刷出图片
            picNullUI();
        }

    }

    //8秒后判断,没有刷出图片则隐藏加载框并提示加载失败
    private void picNullUI() {
        // new Handler() binds to the calling thread's Looper; init runs on the main thread, so the
        // check below also runs there and may touch views.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HWLogUtils.e("reg   8888");
                //8秒后判断，是否刷出图片?刷出了，啥也不显示，没刷出，那就是没有图片，已超时
                if(!picExist){
                    progressRel.setVisibility(View.GONE);
                    if (!loadPicFail){
                        picState.setText(""+HWPushViewActivity.this.getResources().getString(R.string.hw_message_picture_load_fail));
                    }
                }

            }
        }, 8000);
    }

    /***
     * 获取推送的图片内容
     */
    public void getPicOnline() {
        HWLogUtils.e("-----------------------去取图片");
        //先去本地找，本地没有再去服务器请求
        String imagePath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator + "hw_message_"+hwPushBean.getD_in()+"_"+hwPushBean.getD_vch()+"_" + hwPushBean.getImg();

        // The cache name is hw_message_<d_in>_<d_vch>_<img> under MESSAGE_IMAGE_SAVE_LOCAL_PATH,
        // e.g. d_in "12", d_vch "0", img "a.jpg" gives hw_message_12_0_a.jpg; the image-refresh
        // receiver builds the same name, so the two must change together.
        File mfile = new File(imagePath);
        if (mfile.exists()) {//图片在本地已经存在，直接从本地加载
            picExist=true;
            pushImg.setVisibility(View.VISIBLE);
            Glide.with(this).load(imagePath).into(pushImg);
            progressRel.setVisibility(View.GONE);
        }else {//图片在本地不存在，去请求服务器下载图片。
            // On a cache miss the download is only requested here; the picture is shown later by
            // MessageManagerReceiverPushActivity when a refresh broadcast finds the file. d_in and
            // m_type must be decimal integers or parseInt throws.
            HWMessageManager.getInstance().requestPushImg(hwPushBean.getImg(), Integer.parseInt(hwPushBean.getD_in()), Integer.parseInt(hwPushBean.getM_type()), hwPushBean.getD_vch());
        }

    }

    public void PushRegisterReceiver() {
        //注册自定义广播,pushActivity 专属广播
        messageManagerReceiverPushActivity = new MessageManagerReceiverPushActivity();
        IntentFilter filter = new IntentFilter();
        HWMessageManager.getInstance();
        // This action must match the one the message manager sends, or neither image broadcast
        // reaches this screen.
        filter.addAction("com.yunkaiwulian.ukit.HWMessageManagerBroadcast");
        registerReceiver(messageManagerReceiverPushActivity, filter);
    }

    public void PushUnRegisterReceiver() {
        //注销自定义广播
        if (messageManagerReceiverPushActivity != null) {
            unregisterReceiver(messageManagerReceiverPushActivity);
        }
    }

    public void deviceReceviver() {
        mDeviceOnlineReceiver = new DeviceOnlineReceiver();
        IntentFilter filter = new IntentFilter();
        HWDevicesManager.getInstance();
        // Likewise this action must match the device manager's broadcast, or an offline device's
        // picture is never fetched.
        filter.addAction("com.yunkaiwulian.ukit.HWDeviceItemManagerBroadcast");
        registerReceiver(mDeviceOnlineReceiver, filter);
    }

    //推送界面的广播
    public class MessageManagerReceiverPushActivity extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // The "type" extra is read as the manager's enum; the progress box is hidden for every
            // type before the switch, even when the refreshed file then turns out to be missing.
            HWMessageManager.HWMessageManagerBroadcastType typae = (HWMessageManager.HWMessageManagerBroadcastType) extras.get("type");
            progressRel.setVisibility(View.GONE);
            switch (typae) {
                case HWMessageManagerBroadcastPushImageRefrech:
                    //根据文件保存的路径，去加载图片
                    HWLogUtils.e("---------reg HWMessageManagerBroadcastPushImageRefrech=");
                    // Same name as in getPicOnline; if the file is still missing nothing is shown
                    // and picExist stays false, so the 8-second check reports failure.
                    String imagePath = HWConstant.MESSAGE_IMAGE_SAVE_LOCAL_PATH + File.separator + "hw_message_"+hwPushBean.getD_in()+"_"+hwPushBean.getD_vch() +"_"+ hwPushBean.getImg();
                    File mfile = new File(imagePath);
                    if (mfile.exists()) {//图片在本地已经存在，直接从本地加载
                        picExist=true;
                        pushImg.setVisibility(View.VISIBLE);
                        HWLogUtils.e("---------reg HWMessageManagerBroadcastPushImageRefrech=222222");
                        Glide.with(HWPushViewActivity.this).load(imagePath).into(pushImg);

                    }
                    break;
                case HWMessageManagerBroadcastPushImageError:
                    //推送中的图片不存在
                    loadPicFail=true;
                    pushImg.setVisibility(View.GONE);
                    picState.setText(""+HWPushViewActivity.this.getResources().getString(R.string.hw_message_picture_un_exist));
                    HWLogUtils.e("reg HWMessageManagerBroadcastPushImageError=");
                    break;
            }
        }
    }

    public class DeviceOnlineReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            HWDevicesManager.HWDevicesManagerBroadcastType typae = (HWDevicesManager.HWDevicesManagerBroadcastType) extras.get("type");
            switch (typae) {
                case HWDeviceManagerBroadcastTypeDeviceOnline:
                    HWLogUtils.e("------推送消息，设备上线了99999999999999");
                    ArrayList<HWBaseDeviceItem> allList = HWDevicesManager.getInstance().getAllDeviceList();
                    // The device is looked up again by d_in on every online broadcast, whichever
                    // device came online; the picture is fetched only when the matched item
                    // reports status 1.
                    if (allList != null && allList.size() > 0) {
                        for (HWBaseDeviceItem deviceItem : allList) {
                            if (deviceItem.getnDevID() == Integer.parseInt(hwPushBean.getD_in())) {
                                hwBaseDeviceItem = deviceItem;
                                HWLogUtils.e("------推送消息，设备上线了，去取图片deviceItem.getStrChanName()="+ hwBaseDeviceItem.getStrChanName());

                            }
                        }
                    }
                    if (hwBaseDeviceItem!=null&& hwBaseDeviceItem.getOnLineStatus() == 1&&onerefrish){
                        HWLogUtils.e("------推送消息，设备上线了，去取图片");
                        onerefrish=false;
                        HWLogUtils.e("-----------------------去取图片11111111");
                        getPicOnline();
                    }
                    break;
            }
        }
    }



    @Override
    protected void onDestroy() {
        // The alarm player is released and both receivers are unregistered before super.onDestroy,
        // so no broadcast reaches this finished screen.
        if (mediaPlayer!=null){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
        PushUnRegisterReceiver();
        deviceUnRegisterReceiver();
        super.onDestroy();
    }

    public void deviceUnRegisterReceiver() {
        //注销自定义广播
        if (mDeviceOnlineReceiver != null) {
            unregisterReceiver(mDeviceOnlineReceiver);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_push_view_cancel:
                this.finish();
                break;
            case R.id.hw_push_view_go:
                // Without a stored account and password the user is told to log in, and this
                // return skips finish(), so the dialog stays open.
                if (HWUserManager.getInstance().getAccount().equals("") || HWUserManager.getInstance().getPassword().equals("")) {
                    HWUIUtils.showToast(HWPushViewActivity.this, this.getResources().getString(R.string.hw_message_push_login_first));
                    return;
                } else {
                    if (hwPushBean.getD_type().equals("ipc")){
                    }else if (hwPushBean.getD_type().equals("doorbell")) {
                    }
                    //用设备的ID，去设备列表里面查找hwBaseDeviceItem，
                    ArrayList<HWBaseDeviceItem> allList = HWDevicesManager.getInstance().getAllDeviceList();
                    // A d_in that is not an integer is caught here, leaving hwBaseDeviceItem as
                    // init or the online receiver last set it.
                    if (allList != null && allList.size() > 0) {
                        try {
                            for (HWBaseDeviceItem deviceItem : allList) {
                                if (deviceItem.getnDevID() == Integer.parseInt(hwPushBean.getD_in())) {
                                    hwBaseDeviceItem = deviceItem;
                                }
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // An unknown or offline device shows a toast and keeps the dialog open.
                    if (hwBaseDeviceItem==null||hwBaseDeviceItem.getOnLineStatus()!=1){
                        HWUIUtils.showToast(HWPushViewActivity.this, R.string.hw_device_video_offline);
                        return;
                    }

                    Intent intent = null;
                    // A doorbell with a device code is opened as an item and passed whole to the
                    // doorbell player; any other device is opened by index and channel for the
                    // four-pane view.
                    if (!TextUtils.isEmpty(hwBaseDeviceItem.getDevCode()) && HWDevicesManager.isDoorBellDevice(hwBaseDeviceItem)) {
                        HWDevicesManager.getInstance().openDeviceItem(hwBaseDeviceItem);
                        intent = new Intent(HWPushViewActivity.this, HWDeviceDoorBellLivePlayActivity.class);
                        intent.putExtra("intent_key_device", hwBaseDeviceItem);
                    } else {
                        // d_in and d_vch are parsed as floats and truncated, each falling back to
                        // 0 when unparsable: "3" gives 3, "1.9" gives 1, "abc" gives 0. The third
                        // argument is always 0 here.
                        float dev = 0, channel = 0;
                        try {
                            dev = Float.parseFloat(hwPushBean.getD_in());
                        } catch (NumberFormatException e) {
                            dev = 0;
                        }
                        try {
                            channel = Float.parseFloat(hwPushBean.getD_vch());
                        } catch (NumberFormatException e) {
                            channel = 0;
                        }
                        HWDevicesManager.getInstance().openDeviceItem((int) dev, (int) channel, 0);
                        intent = new Intent(HWPushViewActivity.this, HWDeviceFourLayoutActivity.class);
                    }
                    startActivity(intent);
                }
                // Reached after either player is started, so the push dialog closes behind it.
                this.finish();
                break;

        }
    }

}
