/*
 * Edits the user's nickname, with the field pre-filled from HWUserManager. A watcher keeps the
 * cursor in place, cuts the text to a weighted length limit and toggles the save and clear
 * controls. Saving sends the trimmed name to HwsdkMngModifyUsrInfo. On success the activity
 * returns result code 122 to its caller and finishes; on error it shows the returned message.
 * Saving is refused with a toast when no network is available.
 */
package com.weldarix.xinsiji.modules.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.common.widget.edittext.HWLimitEditText;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.UnsupportedEncodingException;

/***
 * 昵称修改Activity
 * 
 * 
 */
public class HWMyChangeNameActivity extends HWBaseActivity implements View.OnClickListener {
	private ImageView titleLeftImage;
	private ImageView delBtn;
	private Button saveBtn;
	private HWLimitEditText nameEdt;
	private String userName;
	private boolean modifySeccess = false;//昵称是否修改成功
	/**
	 * Cursor offset recorded in beforeTextChanged and restored in onTextChanged: start + after is
	 * the end of the text being inserted, e.g. typing two characters at offset 3 gives 5.
	 */
	private int position;
	private HWCustomProgress hwCustomProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hw_my_change_name_activity);
		init();
	}

	private void init() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getResources().getString(R.string.hw_user_info_nickname));
		titleLeftImage = (ImageView) findViewById(R.id.title_left_image);
		titleLeftImage.setOnClickListener(this);
		saveBtn = (Button) findViewById(R.id.hw_my_change_neme_save_btn);
		saveBtn.setClickable(false);
		saveBtn.setOnClickListener(this);
		delBtn = (ImageView) findViewById(R.id.hw_my_chage_name_name_del);
		delBtn.setOnClickListener(this);
		nameEdt = (HWLimitEditText) findViewById(R.id.hw_my_chage_name_name_edt);
		nameEdt.addTextChangedListener(nameEdt.new HWLimitTextWatcher() {
			private String temp;
			
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
				super.beforeTextChanged(s, start, count, after);
				position = start + after;
			}
			
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				super.onTextChanged(s, start, before, count);
				temp = s.toString();
				nameEdt.setSelection(position);
			}

			public void afterTextChanged(Editable s) {
				// The text is replaced only when getLimitSubstring returned something different;
				// that setText fires this watcher again, and the second pass finds the text within
				// the limit.
				if(!HWStringUtils.isEmpty(temp)){
					String string = getLimitSubstring(temp);
					if(!HWStringUtils.isEmpty(string) 
							&& !string.equals(temp)){
						nameEdt.setText(string);
					}
				}
				userName = nameEdt.getText().toString().trim();
				// A name of only spaces trims to empty, so it leaves save unclickable and grey.
				if (userName.length() > 0) {
					saveBtn.setClickable(true);
					saveBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_blue));
					delBtn.setVisibility(View.VISIBLE);
				} else {
					saveBtn.setClickable(false);
					saveBtn.setBackground(getResources().getDrawable(R.drawable.hw_login_btn_style_radius_grey));
					delBtn.setVisibility(View.GONE);
				}
			}
		});
		// Set after the watcher is attached, so the pre-filled nickname also runs through the
		// limit and button logic.
		nameEdt.setText(HWUserManager.getInstance().getNickName());
		nameEdt.setSelection(nameEdt.getText().length());
		nameEdt.setFocusable(true);
		nameEdt.setFocusableInTouchMode(true);  
		nameEdt.requestFocus();
		//打开键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	/**
	 * Weights each char by its UTF-8 size: a char that encodes to 3 bytes counts 3, any other
	 * counts 1. The string is cut before the first char that pushes the total past 47. For
	 * example, 16 chars of 3 bytes reach 48 at index 15, so the first 15 are kept (weight 45); 48
	 * ASCII chars reach 48 at index 47, keeping 47.
	 */
	private String getLimitSubstring(String s) {  
		int index = 0;
		int charLen = 0;
		int count= s.length();
		for (int i = 0; i < count; i++) {  
			int next=i+1;
			String temp = s.substring(i, next);  
			try {  
				if (temp.getBytes("utf-8").length == 3) {  
					charLen += 3;  
				} else {  
					charLen++;  
				}  
			} catch (UnsupportedEncodingException e) {  
				e.printStackTrace();  
			}  
			if (charLen > 47) {  
				index = i;  
				break;  
			}
			
		}  
		// The first char adds at most 3, so the total can never pass 47 at index 0; index 0
		// therefore means no cut was needed.
		if(index == 0){
			return s;
		}else{
			s = s.substring(0, index);
			return s;
		}
		  
	}  

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.title_left_image) {
			this.onBackPressed();
		} else if (id == R.id.hw_my_change_neme_save_btn) {
			// Checked before the progress dialog appears, so an offline tap only shows a toast.
			if(!HWNetUtil.isNetworkAvailable(HWMyChangeNameActivity.this)){
				HWUIUtils.showToast(this,getResources().getString(R.string.hw_invalid_net_hint));
				return;
			}
			gotoSaveUserName();
		} else if (id == R.id.hw_my_chage_name_name_del) {
			nameEdt.setText("");
		}
	}
	
	private void gotoSaveUserName() {
		hwCustomProgress = HWCustomProgress.create(this, getResources().getString(R.string.kt_loading),true,null);
		hwCustomProgress.show();
		HWUserManager.getInstance().HwsdkMngModifyUsrInfo(userName, new HWUserCallBack() {
			@Override
			public void finish(Object data) {
				hwCustomProgress.dismiss();
				Intent intent=new Intent();
				setResult(122,intent);
				HWMyChangeNameActivity.this.finish();
			}

			@Override
			public void error(Object data) {
				hwCustomProgress.dismiss();
				HWUIUtils.showToast(HWMyChangeNameActivity.this,"" + (String)data);
			}
		});
	}

	@Override
	public HWBaseActivityAdapter getActivityAdapter() {
		return null;
	}

}
