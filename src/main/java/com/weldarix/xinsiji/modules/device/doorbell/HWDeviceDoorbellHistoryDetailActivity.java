/*
 * Shows the pictures of one doorbell history item as swipeable pages, with a page counter, the
 * item's time and answered state, and share and delete buttons that are live only while the
 * current page's image file exists on disk. onCreate reads the item from the intent, hands it to
 * HWMessageManager as the current detail, builds the pager from the item's picture path list and
 * then registers a broadcast receiver. The receiver handles the manager's broadcasts: image
 * loaded, failed or null events refresh the current page's fragment and button state, and delete
 * events either close the screen with result 120 or rebuild the pager. The `index` field, set by
 * page selection, is shared by the counter, the delete dialog and the rebuild after a deletion.
 * onDestroy and onBackPressed clear the manager's detail item.
 */
package com.weldarix.xinsiji.modules.device.doorbell;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.fragment.adapter.FragmentStatePagerAdapter;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.manager.message.model.HWDeviceDoorbellHistoryItem;
import com.weldarix.xinsiji.modules.message.HWMessageDetailActivityAdapter;
import com.weldarix.xinsiji.modules.my.album.frament.HWMyImageDetailFragment;
import com.weldarix.xinsiji.modules.my.album.frament.HWViewPager;
import com.weldarix.xinsiji.modules.share.HWShareAdapter;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWPhoneInfoUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.widget.HackyViewPager;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HWDeviceDoorbellHistoryDetailActivity extends HWBaseActivity implements View.OnClickListener{
  public static final String EXTRA_IMAGE_URLS = "image_urls";
  public  static final String EXTRA_IMAGE_INDEX = "image_index";
  private HackyViewPager mPager;
  /**
   * Zero-based position of the selected page. onPageSelected and the delete-image branch of the
   * receiver change it, and the counter text and gotoDelDialog read it.
   */
  private int index = 0;
  /**
   * Item passed in under the "infoItems" extra. The delete-image branch reads its path list again
   * instead of keeping its own copy.
   */
  public HWDeviceDoorbellHistoryItem hwMessageAlertorInfoItem;

  private TextView titles;
  private ImageView titleLeftImage;
  private HWMessageDetailActivityAdapter hwMessageDetailActivityAdapter;
  private  MessageManagerReceiverMessageDetailActivity messageManagerReceiverMessageDetailActivity;
  private DetailImagePagerAdapter mImageAdapter;
  /**
   * Picture paths behind the pager. DetailImagePagerAdapter.getCount reads this field directly, so
   * reassigning it changes the page count the adapter reports.
   */
  private List<String> lists;
  private TextView location;
  private TextView actionCheck;
  /**
   * Path of the image to share. onCreate sets it to the first picture, getItem overwrites it, and
   * the share button resets it to the page on screen.
   */
  private String uriToImage;
  private LinearLayout shareLin;
  private LinearLayout delLin;
  private TextView shareText;
  private TextView delText;
  private ImageView shareImg;
  private ImageView delImg;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hw_doorbell_histort_detail_activity);
    // mAdapter is inherited from HWBaseActivity. getActivityAdapter at the bottom returns this
    // type, which is what the cast expects. The field is used to show and dismiss the share popup.
    hwMessageDetailActivityAdapter = (HWMessageDetailActivityAdapter) mAdapter;

    titles = (TextView) findViewById(R.id.title_text);
    titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
    titleLeftImage.setOnClickListener(this);
    location = (TextView) findViewById(R.id.hw_message_detail_activity_location);
    actionCheck = (TextView) findViewById(R.id.hw_message_detail_activity_detect);
    shareLin = (LinearLayout) findViewById(R.id.hw_doorbell_detail_activity_share);
    shareLin.setOnClickListener(this);
    delLin = (LinearLayout) findViewById(R.id.hw_doorbell_detail_show_pic_del_btn);
    delLin.setOnClickListener(this);
    shareText = (TextView) findViewById(R.id.hw_doorbell_datail_share_text);
    delImg = (ImageView) findViewById(R.id.hw_doorbell_datail_del_pic);
    delText = (TextView) findViewById(R.id.hw_doorbell_datail_del_text);
    shareImg = (ImageView) findViewById(R.id.hw_doorbell_datail_share_pic);

    index = 0;

    // Without a usable item, the method shows an error toast and returns before the pager and
    // receiver exist. The receiver field then stays null, which is why NewsUnRegisterReceiver
    // checks it.
    hwMessageAlertorInfoItem = (HWDeviceDoorbellHistoryItem) getIntent().getSerializableExtra("infoItems");
    if (hwMessageAlertorInfoItem == null) {
      HWUIUtils.showToast(this, "" + getResources().getString(R.string.hw_message_error));
      return;
    }

    // 设置当前的messageInfoItem
    HWMessageManager.getInstance().setDetailInfo(hwMessageAlertorInfoItem);

    mPager = (HackyViewPager) findViewById(R.id.pager);
    lists = hwMessageAlertorInfoItem.getPicturePathArray();
    // If the item has no path list yet, the manager is asked to request the pictures, and the list
    // is read again after that call.
    if (lists == null) {
      HWMessageManager.getInstance().requestAlertorImg(hwMessageAlertorInfoItem);//请求图片
      lists = hwMessageAlertorInfoItem.getPicturePathArray();
    }
    // The first page's button state is set here because the pager opens on item 0. onPageSelected
    // repeats the same file-exists check for later pages: if the file exists, the buttons are
    // clickable with normal colours and icons; otherwise they are unclickable and greyed.
    uriToImage = hwMessageAlertorInfoItem.getPicturePathArray().get(0);
    if (HWFileUtil.isFileExist(uriToImage)) {
      shareLin.setClickable(true);
      delLin.setClickable(true);
      shareText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
      delText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
      shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon);
      delImg.setImageResource(R.mipmap.hw_album_pic_del_icon);
    } else {
      shareLin.setClickable(false);
      delLin.setClickable(false);
      shareText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
      delText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
      shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon_un);
      delImg.setImageResource(R.mipmap.hw_album_pic_del_icon_un);
    }
    HWLogUtils.e("uriToImage="+uriToImage);
    mImageAdapter = new DetailImagePagerAdapter(getFragmentManager(), lists);
    mPager.setAdapter(mImageAdapter);

    // The counter is 1-based. With three pictures it reads "1/3" on the first page.
    titles.setText("1/" + lists.size());
    location.setText(hwMessageAlertorInfoItem.getAlertorTime());
    // A getHandUp value of exactly 1 shows "answered". Any other value shows "not answered".
    if (hwMessageAlertorInfoItem.getHandUp() == 1) {
      actionCheck.setText(getResources().getString(R.string.hw_device_dbell_visit_type_answered));
    } else {
      actionCheck.setText(getResources().getString(R.string.hw_device_dbell_visit_type_not_answered));
    }

    mPager.setOnPageChangeListener(new HWViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag this uses the last selected `index`. The counter therefore keeps showing
        // the old page until onPageSelected updates `index`.
        titles.setText((index + 1) + "/" + hwMessageAlertorInfoItem.getPicturePathArray().size());
      }

      @Override
      public void onPageSelected(int i) {
        // Example: swiping from the first to the second of three pictures sets index to 1, the
        // title to "2/3", and the button state from whether lists.get(1) is a file on disk.
        index = i;
        titles.setText((index + 1) + "/" + hwMessageAlertorInfoItem.getPicturePathArray().size());
        if (HWFileUtil.isFileExist(lists.get(i))) {
          shareLin.setClickable(true);
          delLin.setClickable(true);
          shareText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
          delText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
          shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon);
          delImg.setImageResource(R.mipmap.hw_album_pic_del_icon);
        } else {
          shareLin.setClickable(false);
          delLin.setClickable(false);
          shareText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
          delText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
          shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon_un);
          delImg.setImageResource(R.mipmap.hw_album_pic_del_icon_un);
        }
      }

      @Override
      public void onPageScrollStateChanged(int i) {
      }
    });

    mPager.setCurrentItem(0);
    // The receiver is registered last, after mPager and its adapter are set, because every branch
    // of onReceive uses mPager.
    NewsRegisterReceiver();
  }

  @Override
  protected void onDestroy() {
    // Unregisters before clearing the manager's detail item, so that no further broadcasts reach
    // this screen while it is torn down.
    NewsUnRegisterReceiver();
    HWMessageManager.getInstance().setDoorbellDetailInfoNull();
    super.onDestroy();
  }

  //注册广播
  public void NewsRegisterReceiver() {
    messageManagerReceiverMessageDetailActivity = new MessageManagerReceiverMessageDetailActivity();
    IntentFilter filter = new IntentFilter();
    filter.addAction(HWMessageManager.MESSAGE_BROADCAST_ACTION);
    registerReceiver(messageManagerReceiverMessageDetailActivity, filter);
  }

  //注销广播
  public void NewsUnRegisterReceiver() {
    if(messageManagerReceiverMessageDetailActivity!=null){
      unregisterReceiver(messageManagerReceiverMessageDetailActivity);
    }

  }

  /**
   * Image broadcasts carry "msgIndex" and "position" extras. They act only when both match this
   * item's msgIndex and the page on screen, so events for other items or pages are ignored.
   */
  public class MessageManagerReceiverMessageDetailActivity extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      HWMessageManager.HWMessageManagerBroadcastType type = (HWMessageManager.HWMessageManagerBroadcastType) intent.getExtras().get("type");
      String dateStr = intent.getStringExtra("dateStr");

      switch (type) {
        case HWMessageManagerBroadcastTypeAlarmInfoCurrentImageRefresh://当前图片加载回来了
          // Missing extras default to -2 and -1. A position of -1 never equals a pager position,
          // so an image event without "position" does nothing.
          int msgIndex = intent.getIntExtra("msgIndex", -2);
          int position = intent.getIntExtra("position", -1);
          if (msgIndex == hwMessageAlertorInfoItem.getMsgIndex() && position == mPager.getCurrentItem()) {
            HWLogUtils.e("当前图片加载回来了");
            // Gets the current page's fragment through the adapter so that its image can be
            // refreshed now that the picture has arrived.
            HWMyImageDetailFragment fragment = (HWMyImageDetailFragment) ((FragmentStatePagerAdapter) mPager.getAdapter()).instantiateItem(mPager, mPager.getCurrentItem());
            fragment.updateImg();
            shareLin.setClickable(true);
            delLin.setClickable(true);
            shareText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
            delText.setTextColor(getResources().getColor(R.color.hw_album_pic_del_text_color));
            shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon);
            delImg.setImageResource(R.mipmap.hw_album_pic_del_icon);
          }
          break;
        case HWMessageManagerBroadcastTypeAlarmInfoCurrentImageError://当前图片加载失败
          int msgIndex1 = intent.getIntExtra("msgIndex", -2);
          int position1 = intent.getIntExtra("position", -1);
          int code = intent.getIntExtra("code", -1);
          // Code -1001 bypasses the item and page match. That error always marks the current page
          // as failed and also shows the network hint toast.
          if ((msgIndex1 == hwMessageAlertorInfoItem.getMsgIndex() && position1 == mPager.getCurrentItem()) || code == -1001) {
            HWLogUtils.e("当前图片加载失败");
            HWMyImageDetailFragment hwMyImageDetailFragment = (HWMyImageDetailFragment) ((FragmentStatePagerAdapter) mPager.getAdapter()).instantiateItem(mPager, mPager.getCurrentItem());
            HWLogUtils.e("当前图片加载失败mPager.getCurrentItem()=" + mPager.getCurrentItem());
            if (code == -1001) {
              HWUIUtils.showToast(HWDeviceDoorbellHistoryDetailActivity.this, getResources().getString(R.string.hw_invalid_net_hint));
            }
            hwMyImageDetailFragment.updateImgError();
            shareLin.setClickable(false);
            delLin.setClickable(false);
            shareText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
            delText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
            shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon_un);
            delImg.setImageResource(R.mipmap.hw_album_pic_del_icon_un);
          }
          break;
        case HWMessageManagerBroadcastTypeAlarmInfoAnotherImageNull:
         // These reuse the msgIndex and position variables declared in the first case, since the
         // switch body is a single scope in Java.
         msgIndex = intent.getIntExtra("msgIndex", -2);
           position = intent.getIntExtra("position", -1);
          if ((msgIndex == hwMessageAlertorInfoItem.getMsgIndex() && position == mPager.getCurrentItem())) {
            HWLogUtils.e("当前图片加载失败为null");
            HWMyImageDetailFragment hwMyImageDetailFragment = (HWMyImageDetailFragment) ((FragmentStatePagerAdapter) mPager.getAdapter()).instantiateItem(mPager, mPager.getCurrentItem());
            HWLogUtils.e("当前图片加载失败mPager.getCurrentItem()=" + mPager.getCurrentItem());
            hwMyImageDetailFragment.updateImgNull();
            shareLin.setClickable(false);
            delLin.setClickable(false);
            shareText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
            delText.setTextColor(getResources().getColor(R.color.hw_text_color_999999));
            shareImg.setImageResource(R.mipmap.hw_album_pic_share_icon_un);
            delImg.setImageResource(R.mipmap.hw_album_pic_del_icon_un);
          }
          break;
        case HWMessageManagerBroadcastTypeItemDeleteFinish://删除完成
          //返回结果并关闭界面
          HWLogUtils.e("77777777777777777777777删除成功");
          Intent intent1 = new Intent();
          // Reports result code 120 with an empty intent to the caller, then closes the screen.
          HWDeviceDoorbellHistoryDetailActivity.this.setResult(120, intent1);
          finish();
          break;
        case HWMessageManagerBroadcastTypeItemDeleteImgFinish://删除照片完成
          HWLogUtils.e("detailActivity删除图片成功广播");
          // The item's path list is read again after the manager reports the picture deleted.
          // Example: with three pictures on index 1, the list now has two, and 2 >= 1 steps index
          // back to 0, so the title shows "1/2". From index 0, the check also passes, index
          // becomes -1, and the next test puts it back to 0.
          lists = hwMessageAlertorInfoItem.getPicturePathArray();
          if (lists.size() >= index || index == 2) {
            index--;
          }
          if (index == -1) {
            index = 0;
          }
          titles.setText(index + 1 + "/" + lists.size());

          // A new adapter built on the shortened list replaces the old one, so every page is
          // rebuilt before the pager jumps to the adjusted index.
          mImageAdapter = new DetailImagePagerAdapter(getFragmentManager(), lists);
          mPager.setAdapter(mImageAdapter);
          mPager.setCurrentItem(index);
          break;
      }
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_left_image:
        finish();
        break;
      case R.id.hw_doorbell_detail_activity_share:
        // The path is taken from the page now on screen, because getItem may have left uriToImage
        // pointing at a neighbouring page it built.
        uriToImage = lists.get(mPager.getCurrentItem());
        // For a Chinese locale, the in-app share popup is shown. Its platform buttons are handled
        // by the hw_share_* cases below, each of which shares uriToImage and dismisses the popup.
        if (HWPhoneInfoUtil.isZhCN()) {
          hwMessageDetailActivityAdapter.showSharePopup(this, this);
        } else {
          // For other locales, the system chooser is used with ACTION_SEND_MULTIPLE and a single
          // file URI for the current picture.
          ArrayList<Uri> imageUris = new ArrayList<Uri>();
          imageUris.add(Uri.fromFile(new File(uriToImage)));
          Intent shareIntent = new Intent();
          shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
          shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
          shareIntent.setType("image/*");
          startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.hw_share)));
        }

        break;
      case R.id.hw_doorbell_detail_show_pic_del_btn:
        // Confirms the item is present before the dialog, since the dialog reads both the item and
        // `index` when confirmed.
        if (hwMessageAlertorInfoItem == null) {
          HWUIUtils.showToast(this, "" + getResources().getString(R.string.hw_message_error));
          return;
        }
        gotoDelDialog();
        break;
      case R.id.hw_share_weixin_btn://分享微信
        HWShareAdapter.getInstance().sharePlatform(HWDeviceDoorbellHistoryDetailActivity.this, 0, SHARE_MEDIA.WEIXIN, uriToImage, null, "", "");
        hwMessageDetailActivityAdapter.dismissSharePopup();
        break;
      case R.id.hw_share_wxcircle_btn://分享微信圈
        HWShareAdapter.getInstance().sharePlatform(HWDeviceDoorbellHistoryDetailActivity.this, 0, SHARE_MEDIA.WEIXIN_CIRCLE, uriToImage, null, "", "");
        hwMessageDetailActivityAdapter.dismissSharePopup();
        break;
      case R.id.hw_share_sina_btn://分享新浪微博
        // The Sina and Qzone targets get the hw_share_title string as their last two arguments.
        // The other targets pass empty strings.
        HWShareAdapter.getInstance().sharePlatform(HWDeviceDoorbellHistoryDetailActivity.this, 0, SHARE_MEDIA.SINA, uriToImage, null, getResources().getString(R.string.hw_share_title), getResources().getString(R.string.hw_share_title));
        hwMessageDetailActivityAdapter.dismissSharePopup();
        break;
      case R.id.hw_share_qq_btn://分享qq
        HWShareAdapter.getInstance().sharePlatform(HWDeviceDoorbellHistoryDetailActivity.this, 0, SHARE_MEDIA.QQ, uriToImage, null, "", "");
        hwMessageDetailActivityAdapter.dismissSharePopup();
        break;
      case R.id.hw_share_qzone_btn://分享qq空间
        HWShareAdapter.getInstance().sharePlatform(HWDeviceDoorbellHistoryDetailActivity.this, 0, SHARE_MEDIA.QZONE, uriToImage, null, getResources().getString(R.string.hw_share_title), getResources().getString(R.string.hw_share_title));
        hwMessageDetailActivityAdapter.dismissSharePopup();
        break;
    }
  }

  /**
   * Builds one HWMyImageDetailFragment per path and passes it the path as "url" and its page
   * number as "position".
   */
  class DetailImagePagerAdapter extends FragmentStatePagerAdapter {

    public List<String> mList;

    public DetailImagePagerAdapter(FragmentManager fragmentManager, List<String> lists) {
      super(fragmentManager);
      this.mList = lists;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
      // Counts the activity's `lists` field rather than mList, so a null list yields no pages.
      return lists == null ? 0 : lists.size();
    }

    @Override
    public Fragment getItem(int position) {
      HWMyImageDetailFragment fragment = new HWMyImageDetailFragment();
      String url = mList.get(position).toString();
      // uriToImage is overwritten with the path of whichever page this adapter built last; the
      // share button in onClick resets it to the page on screen before sharing.
      uriToImage = mList.get(position).toString();
      Bundle args = new Bundle();
      args.putString("url", url);
      args.putInt("position", position);
      fragment.setArguments(args);
      return fragment;
    }
  }

  /**
   * Asks for confirmation before deleting the picture on the current page.
   */
  private void gotoDelDialog() {
    HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
    builder.setTitle(getResources().getString(R.string.hw_prompt));
    builder.setMessage(getResources().getString(R.string.hw_message_delete_confirm));
    builder.setPositiveButton(getResources().getString(R.string.hw_confirm),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // The picture passed to the manager comes from getPictureArray at the current index, a
            // different list from the path list shown in the pager. Nothing on screen changes
            // here. The pager is rebuilt, or the screen closed, only when the receiver gets a
            // delete broadcast.
            HWMessageManager.getInstance().deleteDoorbellInfoItemFromImage(hwMessageAlertorInfoItem, hwMessageAlertorInfoItem.getPictureArray().get(index));
            dialog.dismiss();
          }
        });

    builder.setNegativeButton(getResources().getString(R.string.hw_cancel),
        new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    builder.create().show();
  }

  @Override
  public void onBackPressed() {
    // Clears the manager's current detail item before the default back handling finishes the
    // activity. onDestroy clears it again.
    HWMessageManager.getInstance().setDoorbellDetailInfoNull();
    super.onBackPressed();
  }

  @Override
  public HWBaseActivityAdapter getActivityAdapter() {
    // Returns a new HWMessageDetailActivityAdapter, the type that onCreate casts mAdapter to.
    return new HWMessageDetailActivityAdapter();
  }

}
