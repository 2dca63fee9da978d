/*
 * Test screen that hosts a ruler view and shows the value it points at as a colon-separated time
 * label. Besides onCreate, its public methods are separate benchmarks: they insert, query or
 * serialize 50000 records through SQLiteDAOImpl or XMLBeanTestParser, and log the clock before and
 * after so elapsed milliseconds can be read from the log. The database methods share the file
 * dbtest.db that DBOpenHandler creates. getTestXML reads the private file test.xml that testXML
 * writes, so testXML must run first; otherwise the read fails, is logged, and size 0 is reported.
 */
package com.weldarix.xinsiji.common.test.ruler;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.test.xml_test.DBOpenHandler;
import com.weldarix.xinsiji.common.test.xml_test.SQLiteDAOImpl;
import com.weldarix.xinsiji.common.test.xml_test.TUsers;
import com.weldarix.xinsiji.common.test.xml_test.XMLBean;
import com.weldarix.xinsiji.common.test.xml_test.XMLBeanTestParser;
import com.weldarix.xinsiji.common.test.xml_test.XMLTestParser;
import com.weldarix.xinsiji.modules.device.record.weight.HWDeviceRecordRulerView;
import com.weldarix.xinsiji.modules.device.record.weight.HWDeviceRecordRulerView.DeviceRecordRulerChangeListener;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class HWRulerTestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_ruler_activity);
		
		final HWDeviceRecordRulerView mHwRuler = (HWDeviceRecordRulerView) findViewById(R.id.test_ruler_view);
		final TextView mHwRulerTxt = (TextView) findViewById(R.id.test_ruler_txt);
		// Only level changes and current-time changes react; the day-change and confirm callbacks
		// do nothing.
		mHwRuler.setOnRulerChangeListener(new DeviceRecordRulerChangeListener() {
			
			@Override
			public void timeLevelChange(int oldLevel, int newLevel, int timeChangeValue) {
				HWUIUtils.showToast(HWRulerTestActivity.this, "级别改变了。");
			}
			
			@Override
			public void timeDayChange(String date) {
			}
			
			@Override
			public void currentTimeConfirm() {
			}
			
			@Override
			public void currentTimeChange(int newHistoryTime) {
				// Splits the value by 60: 125 gives "2:" here, the remainder 5 is zero-padded to
				// "05", and the label shows 2:05.
				String str = newHistoryTime/60+":";
				int tmp = newHistoryTime%60;
				str = str + (tmp<10?("0"+tmp):tmp);
				mHwRulerTxt.setText(str);
			}
		});
		
	}
	
	/**
	 * 创建数据库
	 */
	public void  testCreate(){
		 // Opening a writable database makes the helper create the file and, the first time, run
		 // its onCreate, which adds t_users.
		 DBOpenHandler dbOpenHandler = new DBOpenHandler(HWRulerTestActivity.this, "dbtest.db", null, 1);
		 dbOpenHandler.getWritableDatabase();
	}
	
	/**
	 * 测试存储多条
	 * @throws Throwable
	 */
	public void  testSave() throws Throwable{
		HWLogUtils.e("写入时间11 ："+System.currentTimeMillis());
		List<String> insertList = new ArrayList<String>();
		// Builds 50000 identical literal insert statements; every row gets my = 1, which testFind
		// later queries.
		for(int i=0;i<50000;i++){
			insertList.add("insert into t_users (username,pass,my) values('用户','密码',1)");
		}
		SQLiteDAOImpl daoImpl = new SQLiteDAOImpl(HWRulerTestActivity.this);
		// All 50000 inserts run in one transaction, so a failure inserts none of them and the
		// exception propagates out of this method.
		daoImpl.inertOrUpdateDateBatch(insertList);
		HWLogUtils.e("插入成功aaa");
		HWLogUtils.e("写入时间2："+System.currentTimeMillis());
	}
	
	
	/**
	 * 测试查询多条
	 * @throws Throwable
	 */
	public void  testFind() throws Throwable{
		HWLogUtils.e("写入时间11 ："+System.currentTimeMillis());
		SQLiteDAOImpl daoImpl = new SQLiteDAOImpl(HWRulerTestActivity.this);
		// Matches the rows testSave inserts, since they all carry my = 1; size is 0 before any
		// save.
		List<TUsers> list = daoImpl.findAllMy(1);
		HWLogUtils.e("写入时间2："+System.currentTimeMillis() + ",size:"+list.size());
	}
	
	public void getTestXML(){
		HWLogUtils.e("读取时间1："+System.currentTimeMillis());
		XMLTestParser testParser = new XMLBeanTestParser();
		List<XMLBean> xmlBeans = null;
		try {
			// Reads from the app's private files directory, where testXML writes test.xml; a
			// missing file is caught below and size 0 is logged.
			FileInputStream inputStream = openFileInput("test.xml");
			xmlBeans = testParser.parse(inputStream);
		} catch (Exception e) {
			e.printStackTrace();
			HWLogUtils.e("FileInputStream异常:"+e.toString());
		}
		
		HWLogUtils.e("读取时间："+System.currentTimeMillis()+"size:"+(xmlBeans == null ? 0 : xmlBeans.size()));
	}
	
	public void testXML(){
		HWLogUtils.e("写入时间1："+System.currentTimeMillis());
		List<XMLBean> xmlBeans = new ArrayList<XMLBean>();
		for(int index = 0; index < 50000 ; index++){
			xmlBeans.add(new XMLBean());
		}
		File dir = new File(HWAppUtils.getContext().getCacheDir().getAbsolutePath() + File.separator+"hwtest");
		if (!dir.exists()) {
			dir.mkdirs();
		}
	    File file = new File(HWAppUtils.getContext().getCacheDir().getAbsolutePath() + File.separator+"hwtest"+File.separator+"test.xml");
		FileOutputStream outputStream = null;
		try{
			// Writes test.xml to the app's private files directory in MODE_PRIVATE, replacing any
			// earlier content.
			outputStream = openFileOutput("test.xml", Context.MODE_PRIVATE);
		}catch(FileNotFoundException ex){
			ex.printStackTrace();
			HWLogUtils.e("outputStream异常:"+ex.toString());
		}
		
		XMLTestParser testParser = new XMLBeanTestParser();
		try {
			// serialize flushes and closes outputStream when it finishes, so this method does not
			// close it.
			testParser.serialize(xmlBeans, outputStream);
		} catch (Exception e) {
			e.printStackTrace();
			HWLogUtils.e("异常！！！:"+e.toString());
		}
		HWLogUtils.e("写入时间："+System.currentTimeMillis());
	}
	
	/**
	 * Returns 1 for both "46000" and "46002", 2 for "46001", 3 for "46003", and 0 for null or any
	 * other code.
	 */
	public int getSimOperatorInfo(){
		TelephonyManager tele=(TelephonyManager) 
				this.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tele.getSimOperator();
		if(imsi == null){
			return 0;
		}else if(imsi.equals("46000")||imsi.equals("46002")){
			return 1;
		}else if(imsi.equals("46001")){
			return 2;
		}else if(imsi.equals("46003")){
			return 3;
		}else{
			return 0;
		}
	}
}
