/*
 * Shows the pictures of one alarm message in a swipeable pager and lets the user delete the
 * current picture, open the matching recording or share it. onCreate reads the message and group
 * items from the intent, requests an OSS token, asks HWMessageManager to download a first picture
 * that is not on disk, then builds the pager and registers a receiver. Download and delete results
 * come back as HWMessageManager broadcasts. The receiver checks them against this message and the
 * current page, then refreshes the page fragment, rebuilds the pager or finishes. The fields index
 * and uriToImage track the shown page and are read by the delete dialog and the share buttons.
 */
package com.weldarix.xinsiji.modules.message;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.fragment.adapter.FragmentStatePagerAdapter;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorGroupItem;
import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorInfoItem;
import com.weldarix.xinsiji.modules.cloud.CloudApiManager;
import com.weldarix.xinsiji.modules.device.record.HWDeviceRecordActivity;
import com.weldarix.xinsiji.modules.message.utils.KtMessageUtils;
import com.weldarix.xinsiji.modules.my.album.frament.HWMyImageDetailFragment;
import com.weldarix.xinsiji.modules.my.album.frament.HWViewPager;
import com.weldarix.xinsiji.modules.share.HWShareAdapter;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.widget.HackyViewPager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class HWMessageDetailActivity extends HWBaseActivity implements View.OnClickListener{

    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    private HackyViewPager mPager;
    private DetailImagePagerAdapter mImageAdapter;
    private TextView title;
    private ImageView delImg;
    public HWMessageAlertorInfoItem hwMessageAlertorInfoItem;
    private TextView checkVideo;
    private HWMessageAlertorGroupItem groupItem;
    private MessageManagerReceiverMessageDetailActivity messageManagerReceiverMessageDetailActivity;
    private int index = 0;//当前位置，用来计算删完时转到哪一页
    private List<String> lists;
    private String uriToImage;//需要分享的图片
    private HWMessageDetailActivityAdapter hwMessageDetailActivityAdapter;
    private CloudApiManager mCloudManager;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_message_detail_activity);
        // The cast relies on mAdapter being the object made by getActivityAdapter below, an
        // HWMessageDetailActivityAdapter; the reference is used to close the share popup.
        hwMessageDetailActivityAdapter = (HWMessageDetailActivityAdapter)mAdapter;

        HWMesDetailHWShareListener mShareListener = new HWMesDetailHWShareListener();
        // HWShareAdapter is a shared instance, so this replaces any listener set before; the
        // listener's callbacks do nothing.
        HWShareAdapter.getInstance().setmShareListener(mShareListener);

        title = (TextView)findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(this);
        delImg = (ImageView)findViewById(R.id.del);
        delImg.setOnClickListener(this);
        checkVideo = (TextView)findViewById(R.id.hw_message_detail_activity_check_video);
        checkVideo.setOnClickListener(this);

        // Starts at the first page, matching the pager's initial item set at the end of onCreate.
        index = 0;
        hwMessageAlertorInfoItem = (HWMessageAlertorInfoItem) getIntent().getSerializableExtra("infoItems");
        HWLogUtils.d("waitUntilFinished", String.valueOf(hwMessageAlertorInfoItem));
        groupItem = (HWMessageAlertorGroupItem) getIntent().getSerializableExtra("groupItems");
        mCloudManager = new CloudApiManager(this);

        //获取OSS Token，请求标志指定为 5
        HWLogUtils.d("OSSPlay", "获取OSS 配置信息");
        mCloudManager.requestOssToken(groupItem.getDeviceId(), "5", 0,0, "pic",null);


        // Without a message item the method returns after the toast, so the pager gets no adapter
        // and no receiver is registered.
        if(hwMessageAlertorInfoItem == null) {
            HWUIUtils.showToast(this, getResources().getString(R.string.hw_message_error) + "");
            return;
        }
        // Publishes the shown item to HWMessageManager; onBackPressed and onDestroy clear it again
        // with setDetailInfoNull.
        HWMessageManager.getInstance().setDetailInfo(hwMessageAlertorInfoItem);

        mPager = (HackyViewPager) findViewById(R.id.pager);
        /**
         * 获取图片路径列表
         */
        lists = hwMessageAlertorInfoItem.getPicturePathArray();
        if (lists == null){
            //是null的话再去获取
            HWMessageManager.getInstance().requestAlertorImgByOSS(hwMessageAlertorInfoItem,mCloudManager);
            lists = hwMessageAlertorInfoItem.getPicturePathArray();
        }
        // The first path becomes the default share image before any page change happens.
        uriToImage = hwMessageAlertorInfoItem.getPicturePathArray().get(0);//将第一张设置给默认的分享图片
        // Whether the first picture's file is on disk decides if delete and video start enabled;
        // if it is missing a download is requested, and its outcome arrives later through the
        // broadcasts handled below.
        boolean isFileExist = HWFileUtil.isFileExist(uriToImage);
        if (!isFileExist)
        {
            //本地不存在时下载
            HWMessageManager.getInstance().requestAlertorImgByOSS(hwMessageAlertorInfoItem, mCloudManager);
        }
        checkVideo.setEnabled(isFileExist);
        delImg.setEnabled(isFileExist);
        HWLogUtils.e("uriToImage=" + uriToImage);
        // 初始化 pageradapter
        mImageAdapter = new DetailImagePagerAdapter(getFragmentManager(), lists);
        mPager.setAdapter(mImageAdapter);
        // 更新标题
        String dateStr = hwMessageAlertorInfoItem.getAlertorTime();

        // The title joins the relative date from formatPrettyTime, the clock time cut from the
        // yyyy-MM-dd HH:mm:ss alarm time to HH:mm (for example 14:05:30 gives 14:05) and the alarm
        // text from KtMessageUtils.
        title.setText(HWDateUtil.formatPrettyTime(this,dateStr,"yyyy-MM-dd HH:mm:ss")
                +" "+HWDateUtil.transfer(dateStr,"yyyy-MM-dd HH:mm:ss","HH:mm")
                +" "+KtMessageUtils.getAlarmStr(this,hwMessageAlertorInfoItem,true));

        //添加翻页事件
        mPager.setOnPageChangeListener(new HWViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                //记录当前位置
                index = position;
                // Each page change moves the share target to that page's path and enables delete
                // and video only when the file exists, the same test onCreate applies to the first
                // page.
                String path = lists.get(position);
                uriToImage = path;
                boolean isExist = HWFileUtil.isFileExist(path);
                checkVideo.setEnabled(isExist);
                delImg.setEnabled(isExist);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Shows the first page, which agrees with index 0 and the share image chosen above.
        mPager.setCurrentItem(0);
        // Registered last, once the pager and lists are set, because the receiver reads both.
        NewsRegisterReceiver();
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed and the manager's detail item cleared before the base class
        // teardown runs.
        NewsUnRegisterReceiver();
        HWMessageManager.getInstance().setDetailInfoNull();
        super.onDestroy();
    }

    /**
     * 注册广播
     */
    public void NewsRegisterReceiver() {
        /*统一广播****************************************************************************************/

        messageManagerReceiverMessageDetailActivity = new MessageManagerReceiverMessageDetailActivity();

        IntentFilter messageManagerIntentFilterMessageDetailActivity = new IntentFilter();
        HWMessageManager.getInstance();
        messageManagerIntentFilterMessageDetailActivity.addAction("com.yunkaiwulian.ukit.HWMessageManagerBroadcast");
        // One action string carries every HWMessageManager broadcast; the receiver tells them
        // apart by the type extra.
        registerReceiver(messageManagerReceiverMessageDetailActivity, messageManagerIntentFilterMessageDetailActivity);

        /*统一广播****************************************************************************************/
    }

    /**
     * 反注册广播
     */
    public void NewsUnRegisterReceiver() {

        // The null check covers the early return in onCreate, where no receiver was created.
        if(messageManagerReceiverMessageDetailActivity != null )unregisterReceiver(messageManagerReceiverMessageDetailActivity);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            // Deletion goes through a confirmation dialog; its outcome comes back as a broadcast,
            // not as a return value.
            case R.id.del:
                //删除
                //若消息不存在，则提示错误
                if(hwMessageAlertorInfoItem == null) {
                    HWUIUtils.showToast(this, getResources().getString(R.string.hw_message_error) + "");
                    return;
                }
                gotoDelDialog();

                break;
            // The alarm's device and channel are opened in HWDevicesManager before the recording
            // screen starts, with isFromMessage and the alarm time passed as extras.
            case R.id.hw_message_detail_activity_check_video:
                Intent intent = new Intent(HWMessageDetailActivity.this,HWDeviceRecordActivity.class);
                HWDevicesManager.getInstance().openDeviceItem(hwMessageAlertorInfoItem.getDeviceIndex(),
                        hwMessageAlertorInfoItem.getChannal(), hwMessageAlertorInfoItem.getChannalType());
                HWLogUtils.d("fromMessageTimeStr:" + hwMessageAlertorInfoItem.getSrvTime() + "," + hwMessageAlertorInfoItem.getAlertorTime());
                intent.putExtra("isFromMessage",true);
                intent.putExtra("fromMessageTimeStr", hwMessageAlertorInfoItem.getAlertorTime());
                HWLogUtils.d("hwMessageAlertorInfoItem.getSrvTime():" + hwMessageAlertorInfoItem.getSrvTime());
                startActivity(intent);
                break;
            // Each share button sends the current page's image (uriToImage) to its platform and
            // closes the popup; Sina and QZone also get the share title string, the others empty
            // text.
            case R.id.hw_share_weixin_btn:
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.WEIXIN, uriToImage,
                        null, "", "");
                hwMessageDetailActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_wxcircle_btn:
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.WEIXIN_CIRCLE, uriToImage,
                        null, "", "");
                hwMessageDetailActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_sina_btn:
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.SINA, uriToImage,
                        null, getResources().getString(R.string.hw_share_title), getResources().getString(R.string.hw_share_title));
                hwMessageDetailActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_qq_btn:
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.QQ, uriToImage,
                        null, "", "");
                hwMessageDetailActivityAdapter.dismissSharePopup();
                break;
            case R.id.hw_share_qzone_btn:
                HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.QZONE, uriToImage,
                        null, getResources().getString(R.string.hw_share_title), getResources().getString(R.string.hw_share_title));
                hwMessageDetailActivityAdapter.dismissSharePopup();
                break;
        }
    }

    private void gotoDelDialog()
    {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.hw_message_delete_confirm));
        // The negative button, coloured red, is the delete action and the positive one only
        // cancels; delete takes the entry at index from getPictureArray, where index is the page
        // last selected.
        builder.setNegativeButton(getResources().getString(R.string.hw_delete),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //删除当前图片
                        HWMessageManager.getInstance().deleteMessageInfoItemFromImage(groupItem
                                , hwMessageAlertorInfoItem, hwMessageAlertorInfoItem.getPictureArray().get(index));
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButtonTextColorRes(R.color.kt_red_color);

        builder.setPositiveButton(getResources().getString(R.string.hw_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        // Clears the manager's detail item before leaving; onDestroy repeats the clear.
        HWMessageManager.getInstance().setDetailInfoNull();
        super.onBackPressed();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // Supplies the activity adapter the base class works with; onCreate casts mAdapter to this
        // type.
        return new HWMessageDetailActivityAdapter();
    }


    /**
     * Builds one HWMyImageDetailFragment per picture path, handing it the path and its page
     * position as arguments.
     */
    class DetailImagePagerAdapter extends FragmentStatePagerAdapter {

        public List<String> mList;

        public DetailImagePagerAdapter(FragmentManager fm, List<String> list) {
            super(fm);
            this.mList = list;
        }

        @Override
        public int getCount() {
            // The count reads the activity's lists field rather than mList, and an absent list
            // gives zero pages.
            if(lists==null)
            {
                return 0;
            }else
                return lists.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = mList.get(position);
            // uriToImage is set here only when the page built is the one being shown.
            if (position == mPager.getCurrentItem()) uriToImage = mList.get(position);
            HWMyImageDetailFragment f = new HWMyImageDetailFragment();
            Bundle args = new Bundle();
            // The fragment gets its path under "url" and its page under "position"; the receiver
            // matches broadcast positions against the pager's current page.
            args.putString("url", url);
            args.putInt("position", position);
            f.setArguments(args);
            return f;
        }

        /**
         * The empty override never calls the superclass, so pages leaving the window are not
         * destroyed by this adapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Handles HWMessageManager broadcasts for this screen; the image cases act only when msgIndex
     * and position match this message and the page being shown.
     */
    public class MessageManagerReceiverMessageDetailActivity  extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The case comes from the "type" extra, read as an HWMessageManagerBroadcastType.
            HWMessageManager.HWMessageManagerBroadcastType type = (HWMessageManager.HWMessageManagerBroadcastType)intent.getExtras().get("type");
            intent.getStringExtra("dateStr");
            switch (type) {

                case HWMessageManagerBroadcastTypeAlarmInfoCurrentImageRefresh:
                {

                    // With the -1 default, a broadcast lacking a position never matches, since the
                    // pager's current item is never negative.
                    int msgIndex = intent.getIntExtra("msgIndex",-2);
                    int position = intent.getIntExtra("position",-1);

                    if (msgIndex == hwMessageAlertorInfoItem.getMsgIndex() && position == mPager.getCurrentItem()) {
                        //下载成功
                        HWLogUtils.e("当前图片加载回来了" );
                        // Gets the fragment for the current page from the adapter and has it
                        // reload its picture; video is enabled because the download succeeded.
                        final FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mPager.getAdapter();
                        final HWMyImageDetailFragment fragment = (HWMyImageDetailFragment) adapter.instantiateItem(mPager, mPager.getCurrentItem());
                        fragment.updateImg();
                        checkVideo.setEnabled(true);
                    }
                }
                break;

                case HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError:
                {

                    //下载错误
                    int msgIndex = intent.getIntExtra("msgIndex",-2);
                    int position = intent.getIntExtra("position",-1);
                    int code = intent.getIntExtra("code", -1);

                    //当前图片下载失败，或请求无效时刷新为无网络状态
                    if ((msgIndex == hwMessageAlertorInfoItem.getMsgIndex() && position == mPager.getCurrentItem())
                            || code == -1001) {
                        HWLogUtils.e("当前图片加载失败" );

                        final FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mPager.getAdapter();
                        final HWMyImageDetailFragment fragment = (HWMyImageDetailFragment) adapter.instantiateItem(mPager, mPager.getCurrentItem());
                        HWLogUtils.e("当前图片加载失败"+"mPager.getCurrentItem()="+mPager.getCurrentItem() );
                        if(code == -1001){

                            HWUIUtils.showToast(HWMessageDetailActivity.this, getResources().getString(R.string.hw_invalid_net_hint));
                        }
                        fragment.updateImgError();
                        checkVideo.setEnabled(false);
                    }
                }
                break;
                case HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull:
                {
                    //无报警图片时 警告无报警记录
                    int msgIndex = intent.getIntExtra("msgIndex",-2);
                    int position = intent.getIntExtra("position",-1);

                    // A picture reported as absent shows the empty state on the current page and
                    // disables the video button.
                    if (msgIndex == hwMessageAlertorInfoItem.getMsgIndex() && position == mPager.getCurrentItem()) {

                        HWLogUtils.e("当前图片加载失败为null" );

                        final FragmentStatePagerAdapter adapter = (FragmentStatePagerAdapter) mPager.getAdapter();
                        final HWMyImageDetailFragment fragment = (HWMyImageDetailFragment) adapter.instantiateItem(mPager, mPager.getCurrentItem());
                        HWLogUtils.e("当前图片加载失败"+"mPager.getCurrentItem()="+mPager.getCurrentItem() );
                        fragment.updateImgNull();
                        checkVideo.setEnabled(false);
                    }
                }
                break;
                // When the whole message item is deleted, the activity hands result code 120 to
                // its caller and closes.
                case HWMessageManagerBroadcastTypeItemDeleteFinish:
                {
                    HWLogUtils.e("77777777777777777777777删除成功");
                    Intent intent3 = new Intent();
                    HWMessageDetailActivity.this.setResult(120, intent3);
                    HWMessageDetailActivity.this.finish();
                }
                break;
                case HWMessageManagerBroadcastTypeItemDeleteImgFinish:
                    //删除图片成功
                {
                  HWLogUtils.e("detailActivity删除图片成功广播");
                    // After one picture is removed the path list is read again, because the pager
                    // is rebuilt from it.
                    lists = hwMessageAlertorInfoItem.getPicturePathArray();
                    //--------删完时将页面向前退一页------
                    if (lists.size() >= index||index == 2 ) index--;
                    if (index == -1 ) index = 0;
                    //---------------------------------

                    mImageAdapter = new DetailImagePagerAdapter(getFragmentManager(), lists);
                    mPager.setAdapter(mImageAdapter);
                    mPager.setCurrentItem(index);
                }
                break;
                default:
                    break;
            }
        }
    }
    /**
     * Share callbacks installed on HWShareAdapter in onCreate; all three ignore the platform and
     * error they receive.
     */
    static class HWMesDetailHWShareListener implements HWShareAdapter.HWShareListener{

        @Override
        public void onHWResult(SHARE_MEDIA platform) {
        }

        @Override
        public void onHWError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onHWCancel(SHARE_MEDIA platform) {
        }

    }
}
