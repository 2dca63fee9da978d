/*
 * Lets the user pick one of two payment methods for an amount passed in the launching Intent, then
 * starts that payment. A shared change listener unchecks the other checkbox when one becomes
 * checked, and tapping either surrounding row sets the pair directly. The confirm button then
 * calls WXPay or JPay according to the checked box, and the WXPay listener reports success, error
 * or cancel with a toast.
 */
package com.weldarix.xinsiji.modules.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.pay.alpay.JPay;
import com.weldarix.xinsiji.pay.wxpay.WXPay;
import com.weldarix.xinsiji.utils.HWUIUtils;

/**
 * The activity is itself the click listener for both rows and the pay button; onClick tells them
 * apart by view id.
 */
public class HWCloudPayWayActivity extends HWBaseActivity implements View.OnClickListener{
    private TextView titleTv;
    private ImageView backIv;
    private TextView moneyTv;
    private TextView typeTv;
    private RelativeLayout wechatRay;
    private RelativeLayout alipayRay;
    private Button payBtn;
    /**
     * At most one box is checked at a time. Tapping the checked box directly unchecks it and
     * leaves both unchecked, and after that the pay button starts no payment.
     */
    private CheckBox wechatCb;
    private CheckBox alipayCb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hwcloud_pay_way);
        initView();
        initData();
        initEvent();
    }
    
    private void initView() {
        titleTv = (TextView) findViewById(R.id.title_text);
        backIv  = (ImageView)  findViewById(R.id.title_left_image);
        titleTv.setText("支付详情");
        wechatRay = (RelativeLayout) findViewById(R.id.hw_device_cloud_wechat_pay_ray);
        alipayRay = (RelativeLayout) findViewById(R.id.hw_device_cloud_alipay_pay_ray);
        moneyTv   = (TextView) findViewById(R.id.hw_device_cloud_pay_money_tv);
        payBtn    = (Button)   findViewById(R.id.hw_device_cloud_pay_comfirm_btn);
        wechatCb = (CheckBox) findViewById(R.id.hw_device_cloud_wechat_pay_cb);
        alipayCb = (CheckBox) findViewById(R.id.hw_device_cloud_alipay_pay_cb);
        // The default choice is made before initEvent registers the change listener, so this call
        // fires no listener.
        wechatCb.setChecked(true);
    }
    
    private void initData() {
        Intent intent = getIntent();
        // getIntExtra falls back to 0 when no "price" extra is present; the int is boxed only to
        // call toString, so an extra of 30 shows "30".
        Integer price = intent.getIntExtra("price", 0);
        moneyTv.setText(price.toString());
    }

    private void initEvent() {
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // One listener serves both boxes and uses the view id to tell which one changed.
        // Unchecking the other box fires the listener again, but that box is now unchecked, so
        // nothing further happens.
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int id = buttonView.getId();
                switch (id) {
                    case R.id.hw_device_cloud_wechat_pay_cb: {
                        if (wechatCb.isChecked()) {
                            alipayCb.setChecked(false);
                        }
                        break;
                    }
                    case R.id.hw_device_cloud_alipay_pay_cb: {
                        if (alipayCb.isChecked()) {
                            wechatCb.setChecked(false);
                        }
                        break;
                    }
                }
            }
        };

        wechatCb.setOnCheckedChangeListener(checkedChangeListener);
        alipayCb.setOnCheckedChangeListener(checkedChangeListener);

        // Making the whole rows clickable lets a tap anywhere on a row select its method.
        alipayRay.setOnClickListener(this);
        wechatRay.setOnClickListener(this);
        payBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hw_device_cloud_wechat_pay_ray :
                // Unchecking alipayCb first means that checking wechatCb finds alipayCb already
                // off, so no extra change follows; alipayRay does the reverse.
                alipayCb.setChecked(false);
                wechatCb.setChecked(true);
                break;
            case R.id.hw_device_cloud_alipay_pay_ray :
                alipayCb.setChecked(true);
                wechatCb.setChecked(false);
                break;
            // These are two separate ifs, not else-if; the exclusive boxes let at most one branch
            // run, and with neither box checked nothing happens.
            case R.id.hw_device_cloud_pay_comfirm_btn :
                if (wechatCb.isChecked()) {
                    HWUIUtils.showToast(HWCloudPayWayActivity.this, "需要跳转微信支付");
                    String appId = "appId";
                    String partnerId = "partnerId";
                    String prepayId = "prepayId";
                    String nonceStr = "nonceStr";
                    String timestamp = "timeStamp";
                    String sign = "sign";
                    
                    // The outcome arrives through WxPayListener, and each of its three callbacks
                    // shows a toast on this activity.
                    WXPay.getIntance(HWCloudPayWayActivity.this).toWxPay(appId, partnerId, prepayId, nonceStr, timestamp, sign, new WXPay.WxPayListener() {
                        @Override
                        public void onPaySuccess() {
                            HWUIUtils.showToast(HWCloudPayWayActivity.this, "支付成功");
                        }
    
                        @Override
                        public void onPayError(int errorCode, String message) {
                            HWUIUtils.showToast(HWCloudPayWayActivity.this, "支付失败");
                        }
    
                        @Override
                        public void onPayCancel() {
                            HWUIUtils.showToast(HWCloudPayWayActivity.this, "取消了支付");
                        }
                    });
                }
                if (alipayCb.isChecked()) {
                    HWUIUtils.showToast(HWCloudPayWayActivity.this, "需要跳转支付宝支付");
                    JPay.getIntance(HWCloudPayWayActivity.this).toAliPay("", new JPay.AliPayListener() {
                        @Override
                        public void onPaySuccess() {
                    
                        }
                
                        @Override
                        public void onPayError(int errorCode, String message) {
                    
                        }
                
                        @Override
                        public void onPayCancel() {
                    
                        }
                    });
                }
                break;
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }
}
