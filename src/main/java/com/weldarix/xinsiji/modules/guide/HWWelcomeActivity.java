/*
 * Acts as the launch screen: it shows a full-screen splash and, three seconds later, routes to the
 * index or login screen depending on the stored account and password. Before any layout is set,
 * pushBackstageSwaken checks whether the start came from a push. That is the case when the intent
 * was brought to front, or when it carries isPush. It then parses the JSON in the pushContent
 * extra into an HWPushBean, starts the matching screen, finishes, and makes onCreate return early.
 * The delayed routing task is posted on a Handler owned here, and onDestroy cancels it. Back
 * presses are ignored.
 */
package com.weldarix.xinsiji.modules.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.base.HWBaseApplication;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.device.doorbell.HWDeviceDoorbellPushActivity;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.message.HWPushViewActivity;
import com.weldarix.xinsiji.modules.message.bean.HWPushBean;
import com.weldarix.xinsiji.modules.my.login.login.HWLoginActivity;
import com.weldarix.xinsiji.modules.push.xiaomi.XMPushAdapter;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWPhoneInfoUtil;

public class HWWelcomeActivity extends HWBaseActivity {

    public static final String TAG = "com.weldarix.xinsiji.modules.guide.HWWelcomeActivity";

    /**
     * Used only for the delayed routing, and kept as a field so onDestroy can cancel the pending
     * task.
     */
    private final Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HWPhoneInfoUtil.isHuweiPhone();

        // Must run before setContentView: when it returns true, finish has already been called and
        // no splash is built.
        if (pushBackstageSwaken()) {
            return;
        }
        setContentView(R.layout.hw_welcome_activity);

        // Set only on the splash path, never on an early push return.
        HWBaseApplication.passWelcome = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initOthers();

    }

    private void initOthers() {

        //单纯设置的只是一个字符串，没有实际的设备区分
        XMPushAdapter.getInstance(getApplicationContext()).setAlias("LALINK");


        findView();

        initView();
    }


    /**
     * 推送启动的时候不显示闪屏
     */
    public boolean pushBackstageSwaken() {
        // Masks the intent flags. A nonzero result means the system brought an existing task to
        // the front rather than starting fresh.
        int broughtToFront = this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT;
        if (broughtToFront != 0) {
            HWLogUtils.e("reg推送点击通知栏跳转activity后台启动");
            Bundle bundle = this.getIntent().getExtras();
            // from defaults to 0 when there are no extras or no key. Only from == 1 triggers push
            // handling. For example, a brought-to-front start with no extras just finishes and
            // returns true.
            int from = 0;
            if (bundle != null) {
                from = bundle.getInt("from", 0);
            }
            if (from == 1) {
                HWLogUtils.e("reg推送点击通知栏跳转activity后台启动from==1");
                Gson gson = new Gson();
                HWPushBean pushBean = null;
                // Gson throws on malformed JSON. The raw text is logged and the activity finishes
                // without opening any screen.
                try {
                    pushBean = gson.fromJson(bundle.getString(
                            "pushContent", null), HWPushBean.class);
                } catch (Exception e) {
                    String msg = bundle.getString(
                            "pushContent", null);
                    HWLogUtils.e("json解析异常:\n" + msg);
                    e.printStackTrace();
                    this.finish();
                    return true;
                }



                Intent intent;
                HWLogUtils.e("regwel" + bundle.getString(
                        "pushContent", null));
                // Four a_type values share the doorbell path. Calling equals on the literal means
                // a null a_type simply falls through to the else branch.
                if ("203".equals(pushBean.getA_type()) 
                        || "kswitch_doorbellbtn".equals(pushBean.getA_type())
                        ||"206".equals(pushBean.getA_type())
                        ||"205".equals(pushBean.getA_type())) {//门铃按钮有人敲门推送

                    if (bundle != null) {
                        bundle.putString("pushContent",
                                bundle.getString("pushContent", null));
                    }


                    // time is taken as epoch seconds. Example: an alert 12 s old opens the
                    // doorbell screen, but one 31 s old opens nothing and the activity still
                    // finishes. A non-numeric time throws NumberFormatException.
                    Long alertTime = Long.parseLong(pushBean.getTime());
                    HWLogUtils.e("reg alertTime=" + alertTime);
                    HWLogUtils.e("reg System.currentTimeMillis()=" + System.currentTimeMillis());
                    if(System.currentTimeMillis() / 1000 - alertTime < 30) { //30秒内
                        intent = new Intent(HWWelcomeActivity.this, HWDeviceDoorbellPushActivity.class);
                        intent.putExtras(bundle);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                } else {
                	// Any other a_type opens the push view screen with the original extras, unless
                	// m_type is "4". In that case nothing is started and the activity only
                	// finishes.
                	if(!pushBean.getM_type().equals("4")) {
	                    if (bundle != null) {
	                        bundle.putString("pushContent",
	                                bundle.getString("pushContent", null));
	                    }
	                    intent = new Intent(this, HWPushViewActivity.class);
	                    intent.putExtras(bundle);
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                    startActivity(intent);
                	}
                }

            }
            // Reached on every brought-to-front start, whether or not a screen was launched, so
            // the splash never appears there.
            this.finish();
            return true;
        }

        // Second entry path: a start whose intent has isPush set to true.
        if(null != getIntent() && getIntent().getBooleanExtra("isPush",false)){
            Gson gson = new Gson();
            Bundle bundle = this.getIntent().getExtras();
            HWPushBean pushBean = null;
            try {
                pushBean = gson.fromJson(bundle.getString(
                        "pushContent", null), HWPushBean.class);
            } catch (Exception e) {
                String msg = bundle.getString(
                        "pushContent", null);
                HWLogUtils.e("json解析异常:\n" + msg);
                e.printStackTrace();
                this.finish();
                return true;
            }

            Intent intent;
            HWLogUtils.e("regwel" + bundle.getString(
                    "pushContent", null));
            // In this path both branches end alike. The pushContent string is passed to
            // HWIndexActivity under a custom action instead of opening a doorbell or message
            // screen directly.
            if ("203".equals(pushBean.getA_type())
                    || "kswitch_doorbellbtn".equals(pushBean.getA_type())
                    ||"206".equals(pushBean.getA_type())
                    ||"205".equals(pushBean.getA_type())) {//门铃按钮有人敲门推送

                if (bundle != null) {
                    bundle.putString("pushContent",
                            bundle.getString("pushContent", null));
                }


                Long.parseLong(pushBean.getTime());

                intent = new Intent();
                intent.setAction("com.yunkaiwulian.ukit.push.pass");
                intent.putExtra("pushContent", bundle.getString("pushContent", null));
                intent.setClass(this, HWIndexActivity.class);
                startActivity(intent);

            } else {
                if (bundle != null) {
                    bundle.putString("pushContent",
                            bundle.getString("pushContent", null));
                }
                Long.parseLong(pushBean.getTime());


                intent = new Intent();
                intent.setAction("com.yunkaiwulian.ukit.push.pass");
                intent.putExtra("pushContent", bundle.getString("pushContent", null));
                intent.setClass(this, HWIndexActivity.class);
                startActivity(intent);
            }


            this.finish();
            return true;
        }
        // False lets onCreate go on to build the splash.
        return false;
    }

    public void findView() {
        TextView tv = (TextView) findViewById(R.id.hw_welcome_image_text);
        tv.setText(getResources().getString(R.string.hw_welcome_bottom_text_android));
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so a splash destroyed within the three
        // seconds never navigates afterwards.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWWelcomeActivityAdapter();
    }

    @Override
    public void setTransparencyStateBar() {

    }

    public void initView() {
        // The credentials are read when the task fires, so values saved during the delay still
        // count. Index is chosen only if both are non-empty, and TextUtils.isEmpty also treats
        // null as empty. Otherwise login opens.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HWLogUtils.eT("HWUserManager.getInstance().getAccount() == " + HWUserManager.getInstance().getAccount());
                HWLogUtils.eT("HWUserManager.getInstance().getPassword() is empty == " + TextUtils.isEmpty(HWUserManager.getInstance().getPassword()));

                if (!TextUtils.isEmpty(HWUserManager.getInstance().getAccount())
                        && !TextUtils.isEmpty(HWUserManager.getInstance().getPassword())) {
                    gotoIndex();
                    return;
                }
                gotoLogin();
            }
        }, 1000 * 3);
    }

    private void gotoIndex() {

        // On this path the intent was not brought to front. If its extras still say from == 1, the
        // pushContent string is forwarded to the index screen.
        Bundle bundle = this.getIntent().getExtras();
        int from = 0;
        if (bundle != null) {
            from = bundle.getInt("from", 0);
        }

        Intent intent = new Intent();
        intent.setClass(this, HWIndexActivity.class);
        // Clearing the task makes the index screen the root, so back cannot return to the splash.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (from == 1) {
            intent.putExtra("pushContent", bundle.getString("pushContent", null));
        }
        startActivity(intent);
        this.finish();
    }

    private void gotoLogin() {
        Intent intent = new Intent(this, HWLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        this.finish();
    }

    /**
     * Left empty so back does nothing while the routing delay runs.
     */
    @Override
    public void onBackPressed() {

    }
}
