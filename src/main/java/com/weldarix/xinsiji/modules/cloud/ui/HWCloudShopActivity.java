/*
 * Runs a cloud storage shop screen. It loads the device list from the device manager and a price
 * list from the SDK, groups the price plans by the day count parsed from each plan's priceType,
 * and shows one radio button per day count above a list of that day's plans. onCreate must call
 * initView, then initData, then initEvent: initData uses the views found by initView, and
 * initEvent attaches listeners to the adapters that initData creates. The click handlers share the
 * plan list, the selected index, the chosen device count and the last total, and each change
 * recomputes the total and original-price texts from them.
 */
package com.weldarix.xinsiji.modules.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnovik.fivesmart.hwsdk.HWCloudPrice;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.modules.cloud.MyRvItemSpaceDecoration;
import com.weldarix.xinsiji.modules.cloud.adapter.HWCloudDevicesAdapter;
import com.weldarix.xinsiji.modules.cloud.adapter.HWCloudMonthAdapter;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A screen where the user picks a day count, a price plan for it and a set of devices, and then
 * goes on to pay the resulting total.
 */
public class HWCloudShopActivity extends HWBaseActivity {
    private RecyclerView mPriceRv;
    private RecyclerView mDevicesRv;
    private RadioGroup radioGroup;
    /**
     * Maps each day count string, as cut from priceType, to the plans that share it, in the order
     * the SDK returned them. The price callback fills it once, and the radio listener reads it.
     */
    Map<String,List<HWCloudPrice>> map;
    private HWCloudDevicesAdapter mDevicesAdapter;
    private HWCloudMonthAdapter mPriceAdapter;

    /**
     * Handed to the price adapter in initData and never reassigned afterwards, only cleared and
     * refilled in place when the day count changes.
     */
    private List<HWCloudPrice> mPriceList;
    /**
     * The list from the device manager. The device grid and the toggle handler both work on its
     * items' open state.
     */
    private ArrayList<HWBaseDeviceItem> allDeviceList;
    /**
     * Index in mPriceList of the plan marked selected, or -1 when none is: before prices load, or
     * after picking a day with no map entry.
     */
    private int selectPosition =-1;
    /**
     * Counts the devices toggled on in this screen. It starts from the devices already flagged
     * when the screen opens.
     */
    private int deviceChooseNum = 0;
    /**
     * Last computed total: the selected plan's sellPrice times deviceChooseNum. The pay button
     * passes it on, so a sellPrice of 10 with 3 devices sends 30.
     */
    private int price;

    private ImageView backIv;
    private ImageView rightIv;
    private TextView titleTv;
    private Button rightBtn;
    private Button payBtn;
    private TextView allPriceTv;
    private TextView onSaleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwcloud_shop);
        // The order matters because each init step relies on fields set by the step before it.
        initView();
        initData();
        initEvent();
    }

    private void initView() {
        mPriceRv = (RecyclerView) findViewById(R.id.hw_device_cloud_shop_month_rv);
        mDevicesRv = (RecyclerView) findViewById(R.id.hw_device_cloud_shop_device_rv);
        radioGroup = findViewById(R.id.hw_device_cloud_shop_day_rg);
        backIv = (ImageView) findViewById(R.id.title_left_image);
        rightIv = (ImageView) findViewById(R.id.title_right_image);
        titleTv = (TextView) findViewById(R.id.title_text);
        rightBtn = (Button) findViewById(R.id.title_right_button);
        rightBtn.setText("充值记录");
        rightBtn.setVisibility(View.VISIBLE);
        titleTv.setText("云商店");
        payBtn = (Button) findViewById(R.id.hw_device_cloud_go_pay_btn);
        allPriceTv = (TextView) findViewById(R.id.hw_device_cloud_all_price_tv);
        onSaleTv = (TextView) findViewById(R.id.hw_device_cloud_sale_price_tv);
        // Turns off nested scrolling for both lists so their scrolling is not handed to an
        // enclosing scrolling parent.
        mDevicesRv.setNestedScrollingEnabled(false);
        mPriceRv.setNestedScrollingEnabled(false);
    }

    private void initData() {

        map = new HashMap<>();
        List<String> dayList = new ArrayList<>();
        mPriceList = new ArrayList<>();
        allDeviceList = HWDevicesManager.getInstance().getAllDeviceList();
        for (HWBaseDeviceItem item : allDeviceList) {
            if (item.isOpenState()) {
                deviceChooseNum++;
            }
        }
        mPriceRv.setLayoutManager(new LinearLayoutManager(this));
        mPriceAdapter = new HWCloudMonthAdapter(mPriceList, this);
        mPriceRv.setItemAnimator(new DefaultItemAnimator());
        mPriceRv.setAdapter(mPriceAdapter);
        // Devices show in a two-column grid, with spacing taken from a dimension resource.
        mDevicesRv.setLayoutManager(new GridLayoutManager(this, 2));
        mDevicesAdapter = new HWCloudDevicesAdapter(allDeviceList, this);
        mDevicesRv.setItemAnimator(new DefaultItemAnimator());
        mDevicesRv.addItemDecoration(new MyRvItemSpaceDecoration(getResources().getDimensionPixelSize(R.dimen.my_pic_item_distance)));
        mDevicesRv.setAdapter(mDevicesAdapter);
        // The result is handled on the UI thread because it changes views and the adapter's list.
        // A code of 0 means success, and data is then an HWCloudPrice array. Any other code leaves
        // the screen with no plans and selectPosition at -1.
        HWAPIManeger.HwsdkGetCloudStoragePriceList(new HWCallBack() {
            @Override
            public void callback(final Object code, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((int)code == 0){
                            HWCloudPrice[] priceArray = (HWCloudPrice[])data;
                            for (int i=0;i<priceArray.length;i++){
                                // the day count sits between 'd' and 't' in priceType
                                String str = priceArray[i].priceType;
                                // Both indexOf calls take the first match, so priceType must
                                // contain a 'd' before a 't', or substring throws. For example,
                                // "d7t2" yields the day "7".
                                String day = str.substring(str.indexOf("d")+1,str.indexOf("t"));
                                // Keeps dayList free of duplicates, in the order each day count
                                // first appears.
                                if (!dayList.contains(day)){
                                    dayList.add(day);
                                }
                                String plan = str.substring(str.indexOf("t")+1,str.length());
                            }
                            // Builds one radio button per distinct day count. Each map entry is
                            // filled by rescanning the whole price array, so the work is days
                            // times plans.
                            for (int i=0;i<dayList.size();i++){
                                RadioButton radioButton = (RadioButton) getLayoutInflater()
                                        .inflate(R.layout.radio_button_cloud_shop_day, null);
                                // The button text is the day count plus a one-character suffix,
                                // which the radio listener strips to recover the map key.
                                radioButton.setText(dayList.get(i)+"天");
                                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                                        ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.MATCH_PARENT,1);
                                // setMargins takes raw pixels, not dp.
                                params.setMargins(15,15,15,15);
                                radioButton.setLayoutParams(params);
                                radioGroup.addView(radioButton);
                                // The first day count starts checked.
                                if (i==0){
                                    radioButton.setChecked(true);
                                }
                                List<HWCloudPrice> dayPriceList = new ArrayList<>();
                                for (int j=0;j<priceArray.length;j++){
                                    String str = priceArray[j].priceType;
                                    String day = str.substring(str.indexOf("d")+1,str.indexOf("t"));
                                    if (day.equals(dayList.get(i))){
                                        dayPriceList.add(priceArray[j]);
                                    }
                                }
                                map.put(dayList.get(i),dayPriceList);
                                // The first day's plans fill the visible list with their first
                                // plan selected and the totals shown, which are the same steps the
                                // radio listener runs for a later day.
                                if (i==0){
                                    mPriceList.addAll(dayPriceList);
                                    mPriceList.get(0).select = true;
                                    StringBuffer allPriceStr = new StringBuffer();
                                    // Example: sellPrice 10, unitPrice 15 and 3 chosen devices
                                    // give a total of 30, an original price of 45 and a difference
                                    // of 15, each followed by the plan's currency.
                                    price = mPriceList.get(0).sellPrice*deviceChooseNum;
                                    allPriceStr.append(price).append(mPriceList.get(0).currency);
                                    allPriceTv.setText(allPriceStr.toString());
                                    StringBuffer salePriceStr = new StringBuffer();
                                    salePriceStr.append("原价").append(mPriceList.get(0).unitPrice*deviceChooseNum).
                                            append(mPriceList.get(0).currency).append(",优惠").
                                            append(mPriceList.get(0).unitPrice*deviceChooseNum-mPriceList.get(0).sellPrice*deviceChooseNum)
                                            .append(mPriceList.get(0).currency);
                                    onSaleTv.setText(salePriceStr.toString());
                                    selectPosition = 0;
                                }
                            }
                            if (mPriceAdapter != null) {
                                mPriceAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
            }
        });
    }

    private void initEvent() {
        mPriceAdapter.setItemClick(new HWCloudMonthAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Tapping the plan that is already selected does nothing. Otherwise the new plan
                // is marked and priced first, and then the old one is unmarked, so both rows are
                // redrawn.
                if (selectPosition != position){
                    mPriceList.get(position).select = true;
                    mPriceAdapter.notifyItemChanged(position);
                    StringBuffer allPriceStr = new StringBuffer();
                    // Total and original-price texts follow the same formula as in the price
                    // callback, using the tapped plan.
                    price = mPriceList.get(position).sellPrice*deviceChooseNum;
                    allPriceStr.append(price).append(mPriceList.get(position).currency);
                    allPriceTv.setText(allPriceStr.toString());
                    StringBuffer salePriceStr = new StringBuffer();
                    salePriceStr.append("原价").append(mPriceList.get(position).unitPrice*deviceChooseNum).
                            append(mPriceList.get(position).currency).append(",优惠").
                            append(mPriceList.get(position).unitPrice*deviceChooseNum-mPriceList.get(position).sellPrice*deviceChooseNum)
                            .append(mPriceList.get(position).currency);
                    onSaleTv.setText(salePriceStr.toString());
                    mPriceList.get(selectPosition).select = false;
                    mPriceAdapter.notifyItemChanged(selectPosition);
                    selectPosition = position;
                }
            }
        });

        // Changing the day count resets the selection and shows the first plan of the new day
        // count.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioId) {
                RadioButton radioButton1 = (RadioButton) findViewById(radioId);
                String day = radioButton1.getText().toString();
                // Dropping the last character undoes the suffix added to the button text, which
                // gives back the map key, for example "7" again.
                String dayStr = day.substring(0,day.length()-1);

                // This step has to come before clear(), because it indexes into the old list to
                // unmark the selected row.
                if (selectPosition!=-1){
                    mPriceList.get(selectPosition).select = false;
                    mPriceAdapter.notifyItemChanged(selectPosition);
                    selectPosition = -1;
                }

                mPriceList.clear();
                // If the day count has no map entry, the list stays empty, selectPosition stays
                // -1, and the total texts keep their previous values.
                if (map.containsKey(dayStr)){
                    mPriceList.addAll(map.get(dayStr));
                    mPriceList.get(0).select = true;

                    StringBuffer allPriceStr = new StringBuffer();
                    price = mPriceList.get(0).sellPrice*deviceChooseNum;
                    allPriceStr.append(price).append(mPriceList.get(0).currency);
                    allPriceTv.setText(allPriceStr.toString());
                    StringBuffer salePriceStr = new StringBuffer();
                    salePriceStr.append("原价").append(mPriceList.get(0).unitPrice*deviceChooseNum).
                            append(mPriceList.get(0).currency).append(",优惠").
                            append(mPriceList.get(0).unitPrice*deviceChooseNum-mPriceList.get(0).sellPrice*deviceChooseNum)
                            .append(mPriceList.get(0).currency);
                    onSaleTv.setText(salePriceStr.toString());
                    // The first plan of the new day count becomes the selection, matching the
                    // select flag set above.
                    selectPosition = 0;
                    mPriceAdapter.notifyDataSetChanged();
                }
            }
        });

        mDevicesAdapter.setItemClick(new HWCloudDevicesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Toggles the tapped device's open state and moves deviceChooseNum by one in the
                // same direction, so the count keeps matching the flags.
                if (allDeviceList.get(position).isOpenState()){
                    allDeviceList.get(position).setIsOpenState(false);
                    deviceChooseNum--;
                }else {
                    allDeviceList.get(position).setIsOpenState(true);
                    deviceChooseNum++;
                }
                // no price plan is selected until the price list has loaded
                if (selectPosition != -1) {
                    StringBuffer allPriceStr = new StringBuffer();
                    // Reprices the current plan for the new device count. For example, going from
                    // 3 to 2 devices with a sellPrice of 10 lowers the total from 30 to 20.
                    price = mPriceList.get(selectPosition).sellPrice*deviceChooseNum;
                    allPriceStr.append(price).append(mPriceList.get(selectPosition).currency);
                    allPriceTv.setText(allPriceStr.toString());
                    StringBuffer salePriceStr = new StringBuffer();
                    salePriceStr.append("原价").append(mPriceList.get(selectPosition).unitPrice*deviceChooseNum).
                            append(mPriceList.get(selectPosition).currency).append(",优惠").
                            append(mPriceList.get(selectPosition).unitPrice*deviceChooseNum-mPriceList.get(selectPosition).sellPrice*deviceChooseNum)
                            .append(mPriceList.get(selectPosition).currency);
                    onSaleTv.setText(salePriceStr.toString());
                }
                // Redraws the grid so the tapped device shows its new state.
                mDevicesAdapter.notifyDataSetChanged();
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen and returns to the previous one.
                finish();
            }
        });

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Paying requires at least one chosen device. Otherwise a toast is shown and
                // nothing else happens.
                if (deviceChooseNum<1){
                    HWUIUtils.showToast(HWCloudShopActivity.this,"请选择设备");
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(HWCloudShopActivity.this,HWCloudPayWayActivity.class);
                // Sends the last computed total as an int extra under the key "price". It is not
                // recomputed here.
                intent.putExtra("price",price);
                startActivity(intent);
            }
        });

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the payment history screen from the title bar's right button.
                Intent intent = new Intent(HWCloudShopActivity.this,HWCloudPayHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
