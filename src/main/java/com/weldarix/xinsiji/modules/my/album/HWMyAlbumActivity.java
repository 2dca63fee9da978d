/*
 * Shows a two-tab screen, photos and videos, each held in its own fragment inside a
 * non-swipeable-when-editing ViewPager, and drives a shared selection mode across them. The
 * activity and the fragments talk through Handler messages: the activity sends commands such as
 * SELECTALL, SETALL, CLICKEDITBUTTON and RELOAD to the current fragment's handler, and its own
 * handler receives codes that refresh the selection count, enter selection mode or decide whether
 * the edit button is shown. The Index field picks which fragment every command and recount goes
 * to, so it must match the visible page. Selected items can then be deleted from disk and the
 * album database, or shared to a social platform or through the system chooser.
 */
package com.weldarix.xinsiji.modules.my.album;

import android.Manifest;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.db.dao.HWAlbumDao;
import com.weldarix.xinsiji.modules.my.album.adapter.MyAlbumAdapter;
import com.weldarix.xinsiji.modules.my.album.frament.HWMyAlbumFragment;
import com.weldarix.xinsiji.modules.my.album.frament.HWMyVideoFragment;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.modules.share.HWShareAdapter;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.widget.ScrollbleViewPager;
import com.weldarix.xinsiji.widget.SimpleViewPagerIndicator;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HWMyAlbumActivity extends HWBaseActivity implements View.OnClickListener,ViewPager.OnPageChangeListener
{
	/**
	 * Handler code for recounting the selected items of the current tab and refreshing the title,
	 * select-all label and delete button.
	 */
	public static final int UPDATEDELETENUMBER = 0;
	/**
	 * Handler code for hiding the selection bar and showing the edit button only when the current
	 * tab has data.
	 */
	public static final int NODATE = 9;
	private HWMyAlbumActivityAdapter hwMyAlbumActivityAdapter;

	private View selectLayout;
	private TextView delText;
	private ImageView delImg;
	private View edit,deleteLayout;
	private LinearLayout shareLinearLayout,delBtn;
	public TextView selectAll;
	private TextView selectTitle;
	private RadioButton picBtnRadioButton,videoBtnRadioButton;
	//ViewPager
	private ScrollbleViewPager mViewPager;
	private SimpleViewPagerIndicator indicator;
	private MyAlbumAdapter adapter;
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private HWMyAlbumFragment mHWMyAlbumFragment;
	private HWMyVideoFragment mHWMyVideoFragment;
	/**
	 * Number of selected items on the current tab; it is recomputed from scratch on each
	 * UPDATEDELETENUMBER message and also feeds the delete dialog title.
	 */
	private int del_number = 0;
	//用于区分相册和视频
	private int Index = 0;
	//用于判断UI的编辑按钮是否显示
	private boolean video_titil_edt_btn_is_show = true;
	private boolean album_titil_edt_btn_is_show = true;
	/**
	 * True while selection mode is on; gotoEditPic sets it, and the back key and onPageSelected
	 * read it.
	 */
	public boolean is_show_all = false;
	public boolean is_select_all = false;
	/**
	 * Gates the delete button: a click does nothing unless the last recount found at least one
	 * selected item.
	 */
	private boolean selectOne = false;
	public Handler handler;
	//多分享
	private ArrayList<String> uriToImage = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hw_my_album_activity);
		hwMyAlbumActivityAdapter = (HWMyAlbumActivityAdapter) mAdapter;

		//ui界面展开
		mHWMyAlbumFragment = new HWMyAlbumFragment();
		// Both fragments are created before init because init adds them to the pager list and the
		// handler built there reads their data lists.
		mHWMyVideoFragment = new HWMyVideoFragment();
		init();

		// Requests storage read and write access; both callbacks are empty, so the screen carries
		// on whether or not the grant succeeds.
		checkPermissions();//检查权限
	}

	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		// The adapter returned here is the one onCreate casts mAdapter to, so the two types must
		// stay the same.
		return new HWMyAlbumActivityAdapter();
	}

	private void init(){

		selectLayout = findViewById(R.id.select_layout);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.select_close).setOnClickListener(this);
		selectAll = (TextView)findViewById(R.id.select_all);
		selectAll.setOnClickListener(this);
		selectTitle = (TextView)findViewById(R.id.select_title);
		edit = findViewById(R.id.edit);
		edit.setOnClickListener(this);
		delImg = (ImageView)findViewById(R.id.del_img);
		delText = (TextView)findViewById(R.id.del_text);

		picBtnRadioButton = (RadioButton)findViewById(R.id.pic_btn);

		videoBtnRadioButton = (RadioButton)findViewById(R.id.video_btn);

		picBtnRadioButton.setOnClickListener(this);
		videoBtnRadioButton.setOnClickListener(this);

		mViewPager = (ScrollbleViewPager)findViewById(R.id.album_viewpager);
		indicator = (SimpleViewPagerIndicator)findViewById(R.id.album_indicator);
		deleteLayout = findViewById(R.id.del_layout);
		deleteLayout.setOnClickListener(this);
		deleteLayout.setVisibility(View.GONE);
		
		// The indicator count must match the two fragments added to the pager below.
		indicator.setCount(2);
		indicator.setPadding(picBtnRadioButton.getPaddingLeft());

		fragmentList.add(mHWMyAlbumFragment);
		fragmentList.add(mHWMyVideoFragment);

		adapter = new MyAlbumAdapter(getFragmentManager(), fragmentList);
		mViewPager.setAdapter(adapter);
		mViewPager.addOnPageChangeListener(this);

		picBtnRadioButton.setChecked(true);

		// Messages are handled on the main thread, so the fields and views touched below need no
		// locking as long as messages come through this handler.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case UPDATEDELETENUMBER:
						// Each recount starts from zero and clears the path list, so uriToImage
						// always holds only the paths of the items selected now, which the share
						// methods read later.
						del_number = 0;
						uriToImage.clear();
						if (Index == 0){
							int i = 0;
							for (int groupPosition = 0; groupPosition < mHWMyAlbumFragment.albumDates.size();groupPosition++){
								for (int childPosition = 0; childPosition<mHWMyAlbumFragment.albumDates.get(groupPosition).getAlbumItems().size(); childPosition++){
									if (mHWMyAlbumFragment.albumDates.get(groupPosition).getAlbumItems().get(childPosition).is_select()){
										del_number++;
										uriToImage.add(mHWMyAlbumFragment.albumDates.get(groupPosition).getAlbumItems().get(childPosition).getPath());
									}
									i++;
								}
							}
							// The count both picks the plural form and fills the format argument;
							// for example 3 selected gives the three-item form with 3 in the text.
							selectTitle.setText(getResources().getQuantityString(R.plurals.kt_photo_select, del_number, del_number));
							// The counter i walks every item in every group, so all selected is
							// detected as selected count equal to total count; with 3 of 5 the
							// label offers select-all, with 5 of 5 it offers un-select.
							if (del_number == i){
								is_select_all = true;
								selectAll.setText(getResources().getString(R.string.hw_un_select_all));
							}else {
								is_select_all = false;
								selectAll.setText(getResources().getString(R.string.hw_select_all));
							}
						}else {
							int i = 0;
							for (int groupPosition = 0; groupPosition < mHWMyVideoFragment.videoDates.size();groupPosition++){
								for (int childPosition = 0; childPosition<mHWMyVideoFragment.videoDates.get(groupPosition).getAlbumItems().size(); childPosition++){
									if (mHWMyVideoFragment.videoDates.get(groupPosition).getAlbumItems().get(childPosition).is_select()){
										del_number++;
										uriToImage.add(mHWMyVideoFragment.videoDates.get(groupPosition).getAlbumItems().get(childPosition).getPath());
									}
									i++;
								}
							}
							selectTitle.setText(getResources().getQuantityString(R.plurals.kt_video_select, del_number, del_number));
							if (del_number == i){
								is_select_all = true;
								selectAll.setText(getResources().getString(R.string.hw_un_select_all));
							}else {
								is_select_all = false;
								selectAll.setText(getResources().getString(R.string.hw_select_all));
							}
						}
						// The delete layout and its image and text are enabled together so the
						// button looks disabled and selectOne blocks the click when nothing is
						// chosen.
						selectOne = del_number > 0;
						deleteLayout.setEnabled(del_number > 0);
						delImg.setEnabled(del_number > 0);
						delText.setEnabled(del_number > 0);
						
						break;
					case 1:
						// Code 1 enters selection mode: paging and tab switching are locked so the
						// selection cannot move to the other tab while Index stays fixed.
						mViewPager.setScrollble(false);
						picBtnRadioButton.setClickable(false);
						videoBtnRadioButton.setClickable(false);
						deleteLayout.setVisibility(View.VISIBLE);
						selectLayout.setVisibility(View.VISIBLE);
						selectAll.setText(getResources().getString(R.string.hw_select_all));
						break;
					case 2:
						// Code 2 only affects the video tab, and shows the edit button only when
						// that fragment is visible and has at least one group.
						if (Index == 1){
							if (mHWMyVideoFragment.getUserVisibleHint() && mHWMyVideoFragment.videoDates.size() > 0){
								edit.setVisibility(View.VISIBLE);
							}
						}
						break;
					case NODATE:
						// Code 9 first hides both controls, then shows the edit button again for
						// the current tab only if that tab has data.
						selectLayout.setVisibility(View.GONE);
						edit.setVisibility(View.GONE);
						if (Index == 0 && mHWMyAlbumFragment.getSize() > 0) {
							edit.setVisibility(View.VISIBLE);
						}
						if (Index == 1 && mHWMyVideoFragment.videoDates.size() > 0){
							edit.setVisibility(View.VISIBLE);
						}
						break;
					case 8:
						// Code 8 checks only the photo fragment, regardless of which tab is
						// current.
						if (mHWMyAlbumFragment.getSize() == 0) {
							selectLayout.setVisibility(View.GONE);
							edit.setVisibility(View.GONE);
						}else{
							edit.setVisibility(View.VISIBLE);
						}
						break;
				}
			}
		};


	}

	/**
	 * 权限检测
	 */
	private void checkPermissions(){
		// Permissions are requested one at a time through the checker; no code here waits on the
		// result.
		PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnPermissionsCheckedCallback() {
			@Override
			public void onAllGranted() {
			}

			@Override
			public void onNotAllGranted() {
			}
		}, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Only the first press is handled here; auto-repeated back events fall through to
				// the default handling.
				if (event.getRepeatCount() == 0) {
					// In selection mode the back key leaves selection mode instead of closing the
					// screen: the fragment is told to reset, and paging and tabs are unlocked.
					if (is_show_all){
						if (Index == 0) {
							Message msg = Message.obtain();
							msg.what = HWMyAlbumFragment.SETALL;
							mHWMyAlbumFragment.handler_pic.sendMessage(msg);
						}else {
							Message msg = Message.obtain();
							msg.what = HWMyVideoFragment.SETALL;
							mHWMyVideoFragment.handler_video.sendMessage(msg);
						}
						
						mViewPager.setScrollble(true);
						picBtnRadioButton.setClickable(true);
						videoBtnRadioButton.setClickable(true);
						deleteLayout.setVisibility(View.GONE);
						selectLayout.setVisibility(View.GONE);
					}else {
						is_show_all = false;
						is_select_all = false;
						finish();
					}
					return true;
				}
				break;
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 221 reloads both tabs, while 123 reloads only the photo tab.
		if (resultCode == 221){
			mHWMyVideoFragment.reLode();
			Message msg = Message.obtain();
			msg.what = HWMyAlbumFragment.RELOAD;
			mHWMyAlbumFragment.handler_pic.sendMessage(msg);
		}else if (resultCode == 123){
			Message msg = Message.obtain();
			msg.what = HWMyAlbumFragment.RELOAD;
			mHWMyAlbumFragment.handler_pic.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				is_show_all = false;
				is_select_all = false;
				finish();
				break;
			case R.id.select_close://执行左边按钮事件
				left_cancel_btn_event();
				break;
			case R.id.edit:
				gotoEditPic();
				break;
			case R.id.select_all:
				selectAllOrSelectNo();
				break;
			case R.id.del_layout:
				// Ignores the click when the last recount found no selected item, so the dialog
				// never opens with a count of zero.
				if (!selectOne) {
					return;
				}
				gotoDelDialog();

				break;
			case R.id.pic_btn:
				Index = 0;
				mViewPager.setCurrentItem(0);
				// The edit-button flag is false after a delete emptied this tab; in that case
				// selection mode is closed instead of showing the edit button.
				if (album_titil_edt_btn_is_show){
					if (mHWMyAlbumFragment.albumDates == null || mHWMyAlbumFragment.albumDates.size() == 0) {
						selectLayout.setVisibility(View.GONE);
						edit.setVisibility(View.GONE);
					}else{
						edit.setVisibility(View.VISIBLE);
					}
				}else{
					left_cancel_btn_event();
					selectLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.video_btn:
				Index = 1;
				mViewPager.setCurrentItem(1);
				if (video_titil_edt_btn_is_show){
					// The video list is read without a null check, unlike the photo list above, so
					// it must already exist when this tab is tapped.
					if (mHWMyVideoFragment.videoDates.size() == 0) {
						selectLayout.setVisibility(View.GONE);
						edit.setVisibility(View.GONE);
					}else {
						edit.setVisibility(View.VISIBLE);
					}
				}else {
					left_cancel_btn_event();
					selectLayout.setVisibility(View.GONE);
				}
				break;
			// Each share button maps to a position number that gotoShare turns into a platform.
			case R.id.hw_share_weixin_btn:
				gotoShare(1);
				break;
			case R.id.hw_share_wxcircle_btn:
				gotoShare(2);
				break;
			case R.id.hw_share_sina_btn:
				gotoShare(3);
				break;
			case R.id.hw_share_qq_btn:
				gotoShare(4);
				break;
			case R.id.hw_share_qzone_btn:
				gotoShare(5);
				break;
		}
	}
	//分享
	private void gotoShare(int position) {
		// The second argument is 0 on the photo tab and 2 on the video tab, and only the first
		// selected path is shared; Sina and QZone also get the share title string, the others
		// empty strings.
		switch (position) {
			case 1:
				if (Index == 0){
					HWShareAdapter.getInstance().sharePlatform(this, 0,SHARE_MEDIA.WEIXIN, uriToImage.get(0),null,"","");
				}else{
					HWShareAdapter.getInstance().sharePlatform(this, 2,SHARE_MEDIA.WEIXIN, uriToImage.get(0),null,"","");
				}
				break;
			case 2:
				if (Index == 0){
					HWShareAdapter.getInstance().sharePlatform(this, 0,SHARE_MEDIA.WEIXIN_CIRCLE,uriToImage.get(0),null,"","");
				}else{
					HWShareAdapter.getInstance().sharePlatform(this, 2,SHARE_MEDIA.WEIXIN_CIRCLE,uriToImage.get(0),null,"","");
				}
				break;
			case 3:
				if (Index == 0){
					HWShareAdapter.getInstance().sharePlatform(this, 0,SHARE_MEDIA.SINA,uriToImage.get(0),null,getResources().getString(R.string.hw_share_title), getResources().getString(R.string.hw_share_title));
				}else{
					HWShareAdapter.getInstance().sharePlatform(this, 2,SHARE_MEDIA.SINA,uriToImage.get(0),null,getResources().getString(R.string.hw_share_title), getResources().getString(R.string.hw_share_title));
				}
				break;
			case 4:
				if (Index == 0){
					HWShareAdapter.getInstance().sharePlatform(this, 0, SHARE_MEDIA.QQ,uriToImage.get(0), null,"","");
				}else{
					HWShareAdapter.getInstance().sharePlatform(this, 2, SHARE_MEDIA.QQ,uriToImage.get(0), null,"","");
				}
				break;
			case 5:
				HWShareAdapter.getInstance().sharePlatform(this, 0,SHARE_MEDIA.QZONE, uriToImage.get(0),null,getResources().getString(R.string.hw_share_title), getResources().getString(R.string.hw_share_title));
				break;
		}
		// The share popup is dismissed after any position, including one that matches no case.
		hwMyAlbumActivityAdapter.dismissSharePopup();
	}
	// 全选或者选中
	private void selectAllOrSelectNo() {
		// Flips the label between select-all and un-select-all, then tells the current fragment to
		// apply SELECTALL to its items.
		if (is_select_all){
			is_select_all = false;
			selectAll.setText(getResources().getString(R.string.hw_select_all));
		}else {
			is_select_all = true;
			selectAll.setText(getResources().getString(R.string.hw_un_select_all));
		}
		
		if (Index == 0) {
			Message msg = Message.obtain();
			msg.what = HWMyAlbumFragment.SELECTALL;
			mHWMyAlbumFragment.handler_pic.sendMessage(msg);
		}else{
			Message msg = Message.obtain();
			msg.what = HWMyVideoFragment.SELECTALL;
			mHWMyVideoFragment.handler_video.sendMessage(msg);
		}
		
	}

	/**
	 * 多对象分享
	 */
	public void shareMultipleImage(){
		ArrayList<Uri> imageUris = new ArrayList<Uri>();  //分享传多张图片
		// Builds one URI per selected path, in the order the recount collected them.
		for (int i = 0; i < uriToImage.size(); i++) {
			// From Android N, plain file URIs passed to another app raise an exception, so photos
			// get a content URI from the file helper and videos one from FileProvider, whose
			// authority must match a provider declared for the app.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				if (Index == 0) {
					imageUris.add(HWFileUtil.getImageContentUri(this, new File(uriToImage.get(i))));
				}else{
					imageUris.add(FileProvider.getUriForFile(this, "com.lalink.smartwasp.fileprovider", new File(uriToImage.get(i))));
				}
			} else {
				imageUris.add(Uri.fromFile(new File(uriToImage.get(i))));
			}
		}
		Intent share_intent = new Intent();
		// Photos are always sent as a multiple-item share, while videos use a single-item send
		// when exactly one is selected and a multiple-item send otherwise.
		if (Index == 0){
			share_intent.setAction(Intent.ACTION_SEND_MULTIPLE);//设置分享行为
			share_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);//添加分享内容
			share_intent.setType("image/*"); //设置分享内容的类型
		}else{
			if (imageUris.size()==1){
				share_intent.setAction(Intent.ACTION_SEND);
				share_intent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
			}else{
				share_intent.setAction(Intent.ACTION_SEND_MULTIPLE);
				share_intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
			}
			share_intent.setType("video/*"); //设置分享内容的类型
		}
		// Wrapping in a chooser makes the system ask which app to share to each time.
		share_intent = Intent.createChooser(share_intent, getResources().getString(R.string.hw_share));
		startActivity(share_intent);
	}

	// 编辑照片
	private void gotoEditPic() {
		// Entering edit mode locks paging and the tabs before telling the current fragment, so
		// Index cannot change while items are being selected.
		mViewPager.setScrollble(false);
		picBtnRadioButton.setClickable(false);
		videoBtnRadioButton.setClickable(false);
		deleteLayout.setVisibility(View.VISIBLE);
		selectLayout.setVisibility(View.VISIBLE);
		is_show_all = true;
		if (is_select_all){
			is_select_all = false;
		}else {
			is_select_all = true;
		}
		if (Index == 0) {
			Message msg = Message.obtain();
			msg.what = HWMyAlbumFragment.CLICKEDITBUTTON;
			mHWMyAlbumFragment.handler_pic.sendMessage(msg);
		}else{
			Message msg = Message.obtain();
			msg.what = HWMyVideoFragment.CLICKEDITBUTTON;
			mHWMyVideoFragment.handler_video.sendMessage(msg);
		}

	}
	// 删除弹窗
	private void gotoDelDialog() {

		// The dialog title uses the current selection count with the photo or video plural form,
		// matching the tab.
		HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
		
		if (Index == 0){
			builder.setTitle(getResources().getQuantityString(R.plurals.kt_photo_delete, this.del_number, this.del_number));
		}else {
			builder.setTitle(getResources().getQuantityString(R.plurals.kt_video_delete, this.del_number, this.del_number));
		}
		// The negative button is the delete action, shown in red below, and the positive button
		// only closes the dialog.
		builder.setNegativeButton(getResources().getString(R.string.hw_delete),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Each selected item's file is removed from disk, then its row is removed
						// from the album database by path, and only then is it removed from the
						// in-memory list; a database error is logged and the list removal still
						// happens.
						if (Index == 0) {
							for (int groupPosition1 = 0; groupPosition1 < mHWMyAlbumFragment.albumDates.size(); groupPosition1++) {
								for (int childPosition1 = 0; childPosition1 < mHWMyAlbumFragment.albumDates.get(groupPosition1).getAlbumItems().size(); childPosition1++) {
									if (mHWMyAlbumFragment.albumDates.get(groupPosition1).getAlbumItems().get(childPosition1).is_select()) {
										File file = new File(mHWMyAlbumFragment.albumDates.get(groupPosition1).getAlbumItems().get(childPosition1).getPath());
										file.delete();
										try {
											HWAlbumDao album_dao = new HWAlbumDao(HWMyAlbumActivity.this);
											album_dao.deleteAlbumByPath(mHWMyAlbumFragment.albumDates.get(groupPosition1).getAlbumItems().get(childPosition1).getPath());
										} catch (Exception e) {
											e.printStackTrace();
										}
										mHWMyAlbumFragment.albumDates.get(groupPosition1).getAlbumItems().remove(childPosition1);
										mHWMyAlbumFragment.albumDates.get(groupPosition1).setIs_select(false);
										// The index is stepped back after a removal so the item
										// that slid into this slot is checked too; for example
										// with items A, B, C where A and B are selected, A is
										// removed at 0, the index returns to 0, B is removed
										// there, and C is then checked at 0.
										childPosition1--;
									}
								}
								// A group left with no items is dropped, with the same step-back
								// so the next group is not skipped.
								if (mHWMyAlbumFragment.albumDates.get(groupPosition1).getAlbumItems().size() == 0) {
									mHWMyAlbumFragment.albumDates.remove(groupPosition1);
									groupPosition1--;
								}
							}
							// The fragment is sent CLICKEDITBUTTON so it can redraw from the list
							// that was just changed in place.
							Message msg = Message.obtain();
							msg.what = HWMyAlbumFragment.CLICKEDITBUTTON;
							mHWMyAlbumFragment.handler_pic.sendMessage(msg);

							// When no photo groups remain the edit-button flag is cleared, which
							// makes the tab handlers close selection mode instead of showing the
							// edit button.
							if (mHWMyAlbumFragment.albumDates.size() == 0 ) {
								left_cancel_btn_event();
								album_titil_edt_btn_is_show = false;
								edit.setVisibility(View.GONE);
							}else{
								left_cancel_btn_event();
								album_titil_edt_btn_is_show = true;
								edit.setVisibility(View.VISIBLE);
							}

						}else {
							for (int groupPosition1 = 0; groupPosition1 < mHWMyVideoFragment.videoDates.size(); groupPosition1++) {
								for (int childPosition1 = 0; childPosition1 < mHWMyVideoFragment.videoDates.get(groupPosition1).getAlbumItems().size() ; childPosition1++) {
									if (mHWMyVideoFragment.videoDates.get(groupPosition1).getAlbumItems().get(childPosition1).is_select()) {
										File file = new File(mHWMyVideoFragment.videoDates.get(groupPosition1).getAlbumItems().get(childPosition1).getPath());
										file.delete();
										try {
											HWAlbumDao album_dao = new HWAlbumDao(HWMyAlbumActivity.this);
											album_dao.deleteAlbumByPath(mHWMyVideoFragment.videoDates.get(groupPosition1).getAlbumItems().get(childPosition1).getPath());
										} catch (Exception e) {
											e.printStackTrace();
										}
										mHWMyVideoFragment.videoDates.get(groupPosition1).getAlbumItems().remove(childPosition1);
										mHWMyVideoFragment.videoDates.get(groupPosition1).setIs_select(false);
										childPosition1--;
									}
								}
								if (mHWMyVideoFragment.videoDates.get(groupPosition1).getAlbumItems().size() == 0) {
									mHWMyVideoFragment.videoDates.remove(groupPosition1);
									groupPosition1--;
								}
							}
							Message msg = Message.obtain();
							msg.what = HWMyVideoFragment.CLICKEDITBUTTON;
							mHWMyVideoFragment.handler_video.sendMessage(msg);

							if (mHWMyVideoFragment.videoDates.size() == 0 ) {
								left_cancel_btn_event();
								video_titil_edt_btn_is_show = false;
								edit.setVisibility(View.GONE);
							}else{
								left_cancel_btn_event();
								video_titil_edt_btn_is_show = true;
								edit.setVisibility(View.VISIBLE);
							}
						}
						// The success toast is shown after every confirmed delete, whichever tab
						// it ran on.
						HWUIUtils.showToast(HWMyAlbumActivity.this , getResources().getString(R.string.hw_delete_succeed_hint));
					}
				});
		builder.setIsCancelable(true);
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


	// 点击左边按钮事件
	private void left_cancel_btn_event() {
		// Undoes the locks set when selection mode starts: paging and both tabs become usable
		// again and the selection and delete bars are hidden.
		mViewPager.setScrollble(true);
		picBtnRadioButton.setClickable(true);
		videoBtnRadioButton.setClickable(true);
		deleteLayout.setVisibility(View.GONE);
		selectLayout.setVisibility(View.GONE);

		// SETALL goes only to the current tab's fragment, so Index must still point at the tab
		// that was in selection mode.
		if (Index == 0) {
			Message msg = Message.obtain();
			msg.what = HWMyAlbumFragment.SETALL;
			mHWMyAlbumFragment.handler_pic.sendMessage(msg);
		}else{
			Message msg = Message.obtain();
			msg.what = HWMyVideoFragment.SETALL;
			mHWMyVideoFragment.handler_video.sendMessage(msg);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Passes the fractional scroll position to the indicator so it tracks the page during a
		// swipe, not only at the end.
		indicator.scroll(position, positionOffset);
	}
	@Override
	public void onPageSelected(int index) {
		switch (index) {
			case 0:
				Index = 0;
				// The radio button is only checked outside selection mode, leaving the tab state
				// alone while items are being selected.
				if (!is_show_all){
					picBtnRadioButton.setChecked(true);
				}
				// When the flag is false, which follows a delete that emptied this tab, selection
				// mode is closed and the edit button is then set from the current data size.
				if (album_titil_edt_btn_is_show){
					if (mHWMyAlbumFragment.getSize() == 0) {
						selectLayout.setVisibility(View.GONE);
						edit.setVisibility(View.GONE);
					} else {
						edit.setVisibility(View.VISIBLE);
					}
				}else{
					left_cancel_btn_event();
					selectLayout.setVisibility(View.GONE);
					if (mHWMyAlbumFragment.getSize() == 0) {
						edit.setVisibility(View.GONE);
					}else{
						edit.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 1:
				Index = 1;
				if (!is_show_all){
					videoBtnRadioButton.setChecked(true);
				}
				if (video_titil_edt_btn_is_show){
					// Same edit-button rule as the photo page, using the video group count instead
					// of getSize.
					if (mHWMyVideoFragment.videoDates.size() == 0) {
						selectLayout.setVisibility(View.GONE);
						edit.setVisibility(View.GONE);
					} else {
						edit.setVisibility(View.VISIBLE);
					}
				}else{
					left_cancel_btn_event();
					selectLayout.setVisibility(View.GONE);
					if (mHWMyVideoFragment.videoDates.size() == 0) {
						edit.setVisibility(View.GONE);
					}else{
						edit.setVisibility(View.VISIBLE);
					}
				}
				break;
		}
	}
}
