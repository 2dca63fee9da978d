/*
 * Drives the login screen: at creation it may show a first-run consent dialog, and agreeing there
 * leads to a permission request and a one-time album scan on a background thread. It then binds
 * the account and password fields and prefills them from intent extras, the newest history user or
 * the saved account. The login button stays enabled only while the agreement box is checked and
 * both fields hold text. The text watchers cache trimmed copies of both fields, and onClick and
 * gotoLogin read those copies. A successful login clears notifications and restarts the task at
 * the index screen, while focus and layout listeners on the root view toggle the delete icons and
 * float the shortcut bar (comLin) above the soft keyboard.
 */
package com.weldarix.xinsiji.modules.my.login.login;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.KtH5Activity;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomProgress;
import com.weldarix.xinsiji.common.widget.dialog.HWFirstInCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.OnEditTextChangeListener;
import com.weldarix.xinsiji.manager.user.HWUserCallBack;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.manager.user.model.User;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.modules.my.login.register.HWRegisterActivityStepOne;
import com.weldarix.xinsiji.modules.my.login.widget.HWLoginHistoryUsersPopupWindow;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.utils.DoubleClickUtil;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.utils.PolicyAgreementStringBuilder;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

/**
 * @ClassName HWLoginActivity
 * @Description 登录界面
 */
public class HWLoginActivity extends HWBaseActivity implements View.OnClickListener,
        HWLoginHistoryUsersPopupWindow.OnUserStateChangedListener, PopupWindow.OnDismissListener
        , ViewTreeObserver.OnGlobalFocusChangeListener,
        ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * 首次开启标识
     */
    private static final String FIRST_OPEN = "HW_FIRST_OPEN";
    /**
     * Cache key for a flag read with default true; initOthers clears it before starting
     * albumThread, so the scan runs only while the stored flag is still true.
     */
    private static final String UPGRADE = "readAlbum";
    /**
     * 密码可视
     */
    private boolean eyeIsOpen = false;
    /**
     * Builds the clickable agreement text for both the first-run dialog and agreeTextView, so it
     * must exist before firstIn() and init() run.
     */
    PolicyAgreementStringBuilder policyAgreementStringBuilder;
    /**
     * Assigned only in the login success callback, where it cancels every notification.
     */
    NotificationManager notificationManager;

    /**
     * Created with the activity but started only from initOthers; it runs the two storage calls
     * with arguments 0 and then 1 in sequence and logs afterwards. A Java Thread can be started
     * only once, and initOthers starts it only after clearing the UPGRADE flag.
     */
    Thread albumThread = new Thread() {
        @Override
        public void run() {
            super.run();
            HWFileUtil.albumFileDetailStorageBD(0);
            HWFileUtil.albumFileDetailStorageBD(1);
            HWLogUtils.e("----------------自动加载完以前的照片");
        }
    };

    /**
     * Typed reference to the inherited adapter; getActivityAdapter below supplies an
     * HWLoginActivityAdapter.
     */
    HWLoginActivityAdapter hwLoginActivityAdapter;

    /**
     * Recreated on each login attempt in gotoLogin; it stays null until the first attempt, which
     * is why webEventFunc checks it.
     */
    private HWCustomProgress hwCustomProgress;

    private TextView title;
    private EditText loginAccount;
    private EditText loginPwd;
    private Button loginBtn;
    private CheckBox checkBox;
    /**
     * Caches the trimmed account text and shows the clear icon only while the field has focus and
     * is non-empty. Text set in code while another view has focus keeps the icon hidden.
     */
    private TextWatcher accountTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The icon test uses the raw text s, but the cache is trimmed: typing "  " shows the
            // icon and enables the button, yet loginAccountString becomes "" and onClick rejects
            // it.
            loginAccountString = loginAccount.getText().toString().trim();
            if (loginAccount.isFocused()) {
                if (s.length() > 0) {
                    accountDel.setVisibility(View.VISIBLE);
                } else {
                    accountDel.setVisibility(View.GONE);
                }
            } else {
                accountDel.setVisibility(View.GONE);
            }
            updateLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Follows the same pattern as the account watcher, but the password divider is toggled
     * together with its clear icon.
     */
    private TextWatcher pwdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            loginPwdString = loginPwd.getText().toString().trim();
            if (loginPwd.isFocused() && loginPwd.getText().length() > 0) {
                pwdDel.setVisibility(View.VISIBLE);
                pwdDivider.setVisibility(View.VISIBLE);
            } else {
                pwdDel.setVisibility(View.GONE);
                pwdDivider.setVisibility(View.GONE);
            }
            updateLoginButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Trimmed copies read by onClick and gotoLogin; they stay null until a watcher first fires,
     * which TextUtils.isEmpty treats as empty.
     */
    private String loginAccountString;
    private String loginPwdString;
    private View accountLayout;
    //下拉框
    private ImageView accountArrow;
    /**
     * Dropdown of earlier users, anchored under accountLayout; its selection, deletion and
     * dismissal come back through the listener methods below.
     */
    private HWLoginHistoryUsersPopupWindow mHistoryUsersPopupWindow;
    //字母删除
    private ImageView accountDel;
    private ImageView pwdDel;
    private ImageView eyeImg;
    private ConstraintLayout root;
    private LinearLayout comLin;
    private TextView agreeTextView;
    private View accountDivider;
    private View pwdDivider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_login_activity);
        // The cast relies on the base class storing what getActivityAdapter returns in mAdapter.
        hwLoginActivityAdapter = (HWLoginActivityAdapter) mAdapter;
        // Both link callbacks open KtH5Activity with a page address extra, one for the user
        // agreement and one for the privacy policy.
        policyAgreementStringBuilder = new PolicyAgreementStringBuilder(this, new PolicyAgreementStringBuilder.OnClickListener() {
            @Override
            public void onUserAgreementClick(Context context) {
                Intent intent = new Intent(context, KtH5Activity.class);
                intent.putExtra("", "https://www.vendor.example/agreement.html");
                startActivity(intent);
            }

            @Override
            public void onPrivacyPolicyClick(Context context) {
                Intent intent = new Intent(context, KtH5Activity.class);
                intent.putExtra("", "https://www.vendor.example/privacy.html");
                startActivity(intent);
            }
        });
        // Showing the dialog does not block, so init() runs right after it whether or not the user
        // has answered yet.
        firstIn();
        init();
    }


    /**
     * A missing stored value counts as true, so a launch with no saved flag shows the consent
     * dialog; the value is also logged.
     */
    private void firstIn() {
        HWLogUtils.e("firstIn", "" + HWCacheUtil.getBoolean(HWAppUtils.getContext(),
                FIRST_OPEN, true));
        if (HWCacheUtil.getBoolean(HWAppUtils.getContext(), FIRST_OPEN, true)) {
            showFirstInDialog();
        }
    }

    /**
     * 首次进入APP显示的弹框对话
     */
    public void showFirstInDialog() {
        // Builds the message from a thanks sentence, the clickable agreement span and the
        // remaining notice text, appended in that order to the dialog's own TextView.
        HWFirstInCustomDialog.Builder builder = new HWFirstInCustomDialog.Builder(this);
        builder.setTitle("温馨提示");
        String message_user = "感谢您对" + getResources().getString(R.string.hw_app_name) + "的信任！我们非常重视隐私和个人信息保护。";
        TextView messageView = builder.getmMessageTxt();
        messageView.setText(message_user);
        messageView.append(policyAgreementStringBuilder.create(R.string.kt_for_agreement));
        String message_please = "的全部条款，接受全部条款后再开始使用我们的服务。\n现将有关事项特向您说明如下：\n1.为了保证您在使用本客户端时，能够正常启动及在线升级客户端版本，实现异常日志分析功能，我们需要申请您的文件存储功能权限；为了保证客户端的正常使用及提供核心功能和服务，验证您登录设备的合法性和安全性，我们需要在必要范围内收集您的IMEI、SIM设备信息，并遵循隐私政策的规定调用各项具体功能实现所需的设备权限及收集其他类型信息，您有权拒绝授权或撤回同意;\n2.我们会采取业界先进的安全措施保护您的信息安全；\n3.您可以查询、更正、删除您的个人信息，同时我们也提供账户注销的渠道。";
        SpannableString s = new SpannableString(message_please);
        messageView.append(s);
        // Without LinkMovementMethod the clickable spans appended above would not react to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        builder.setAlertText(false);
        builder.setNegativeButtonTextColorRes(R.color.transparency_black_50);
        // Exit stores true so the next launch asks again, then kills the process and exits the VM.
        builder.setNegativeButton(R.string.hw_prompt_exit,
                (dialog, which) -> {
                    HWCacheUtil.putBoolean(HWAppUtils.getContext(), FIRST_OPEN, true);
                    dialog.dismiss();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(0);
                });
        // Agree stores false so the dialog never returns, then starts the permission request.
        builder.setPositiveButton(R.string.hw_prompt_agree,
                (dialog, which) -> {
                    dialog.dismiss();
                    HWCacheUtil.putBoolean(HWAppUtils.getContext(), FIRST_OPEN, false);
                    initPermissions();
                });
        builder.create().show();
    }

    /**
     * 初始化权限
     */

    private void initPermissions() {
        // Both outcomes call initOthers, so the flow continues even after a denial; initOthers
        // checks the storage grants again itself.
        PermissionsChecker.requestEachPermission(this, new PermissionsChecker
                        .OnPermissionsCheckedCallback() {
                    @Override
                    public void onAllGranted() {
                        initOthers();
                    }

                    @Override
                    public void onNotAllGranted() {
                        initOthers();
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Only the two storage permissions gate the album scan; the location result plays no part
     * here.
     */
    private void initOthers() {
        //权限请求结束后 初始化其他
        RxPermissions rxPermissions = new RxPermissions(this);
        boolean readAndWritePermissions = PermissionsChecker.isAllRequestedPermissionsGranted(
                rxPermissions, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readAndWritePermissions) {
            HWLogUtils.i("permissions->initOthers all granted!");
            // Defaults to true, so the scan starts on the first run where storage is granted; the
            // flag is cleared before the thread starts.
            boolean isReadAlbum = HWCacheUtil.getBoolean(HWAppUtils.getContext(), UPGRADE, true);
            if (isReadAlbum) {//首次登陆加载手机相册图片
                //已经读取过一遍
                HWCacheUtil.putBoolean(HWAppUtils.getContext(), UPGRADE, false);
                albumThread.start();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Every view the watchers and listeners touch is bound before any setText below, since
        // setText fires the watchers at once.
        root = findViewById(R.id.root);
        TextView forgetPwd = findViewById(R.id.forget_pwd);
        forgetPwd.setOnClickListener(this);
        checkBox = findViewById(R.id.agree_checkbox);
        // Any toggle of the agreement box re-runs the enabling rule.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateLoginButton();
            }
        });
        title = findViewById(R.id.title);
        title.setOnClickListener(this);

        loginBtn = findViewById(R.id.login_activity_login_btn);
        loginBtn.setOnClickListener(this);

        //账号输入框
        loginAccount = findViewById(R.id.login_activity_login_account);
        loginAccount.addTextChangedListener(accountTextWatcher);
        //密码输入框 默认隐藏文字
        loginPwd = findViewById(R.id.login_activity_login_pwd);
        // Starts masked, matching eyeIsOpen being false.
        loginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        loginPwd.addTextChangedListener(pwdTextWatcher);

        TextView fastRegistTextView = findViewById(R.id.hw_login_activity_fast_regist);
        fastRegistTextView.setOnClickListener(this);
        //第一个：清空字母操作
        accountDel = findViewById(R.id.hw_login_account_del_pic);
        accountDel.setOnClickListener(this);
        // Hidden until the account field gains focus with text, through the watcher or
        // onGlobalFocusChanged.
        accountDel.setVisibility(View.GONE);
        accountDivider = findViewById(R.id.account_divider);
        //第二个：下拉列表操作
        accountArrow = findViewById(R.id.hw_login_account_arrow_pic);
        accountArrow.setOnClickListener(this);
        pwdDivider = findViewById(R.id.pwd_divider);
        pwdDivider.setVisibility(View.GONE);
        //密码界面，清空 ； 密码明码文字
        pwdDel = findViewById(R.id.hw_login_pwd_del);
        pwdDel.setOnClickListener(this);
        pwdDel.setVisibility(View.GONE);
        eyeImg = findViewById(R.id.hw_login_pwd_eye);
        eyeImg.setOnClickListener(this);
        //账号输入快捷按键
        TextView kt1 = findViewById(R.id.hw_login_keyboard_tip1);
        TextView kt2 = findViewById(R.id.hw_login_keyboard_tip2);
        kt2.setText("@");
        TextView kt3 = findViewById(R.id.hw_login_keyboard_tip3);
        TextView kt4 = findViewById(R.id.hw_login_keyboard_tip4);
        TextView kt5 = findViewById(R.id.hw_login_keyboard_tip5);
        kt1.setOnClickListener(this);
        kt2.setOnClickListener(this);
        kt3.setOnClickListener(this);
        kt4.setOnClickListener(this);
        kt5.setOnClickListener(this);

        // An error passed by the caller is shown once as a toast.
        String baseErr = getIntent().getStringExtra("baseErr");
        if (baseErr != null) {
            HWUIUtils.showToast(this, baseErr);
        }
        // Prefill priority: registration extras first, then the first history user, otherwise the
        // account extra. An absent extra or "loginOut" uses the manager's saved account, and any
        // other value is used as is.
        ArrayList<User> userList = HWUserManager.getInstance().getHistoryUserList();

        String account = getIntent().getStringExtra("account");
        String newRegisterAccount = getIntent().getStringExtra("registerAccount");//新注册用户名
        String newRegisterPwd = getIntent().getStringExtra("registerPwd");//新注册密码
        // Setting text here fires both watchers, which caches the trimmed strings and updates the
        // login button before the user types.
        if (newRegisterAccount != null) {
            loginAccount.setText(newRegisterAccount);
            loginPwd.setText(newRegisterPwd);
        } else if (userList != null && userList.size() > 0) {
            User user = userList.get(0);
            if (user != null) {
                loginAccount.setText(user.getName());
                loginPwd.setText(user.getPassword());
            }
        } else {
            if (account == null) {
                loginAccount.setText(HWUserManager.getInstance().getAccount());
            } else if (account.equals("loginOut")) {
                loginAccount.setText(HWUserManager.getInstance().getAccount());
            } else {
                loginAccount.setText(account);
            }
            // The arrow and divider are hidden only in this last branch; the two branches above
            // leave them as the layout defines them.
            accountArrow.setVisibility(View.GONE);
            accountDivider.setVisibility(View.GONE);
        }
        accountLayout = findViewById(R.id.login_activity_login_account_layout);
        //下拉列表弹出框
        mHistoryUsersPopupWindow = new HWLoginHistoryUsersPopupWindow(this);
        mHistoryUsersPopupWindow.setOnUserSelectedListener(this);
        mHistoryUsersPopupWindow.setOnDismissListener(this);

        comLin = findViewById(R.id.hw_login_account_com);
        // Hidden at start; the focus and layout listeners decide when it appears.
        comLin.setVisibility(View.GONE);

        agreeTextView = findViewById(R.id.agree_text);
        agreeTextView.setText(policyAgreementStringBuilder.create(R.string.kt_agreement));
        agreeTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight keeps a tapped agreement link from showing the selection colour.
        agreeTextView.setHighlightColor(Color.TRANSPARENT);
        //将光标移动到文本的最后面
        loginAccount.setSelection(loginAccount.getText().length());
        // Registered last, because both callbacks dereference comLin, accountDel, pwdDel and
        // pwdDivider, which are all bound by now.
        root.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        root.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Checks untrimmed text, so whitespace-only input enables the button; onClick then catches it
     * through the trimmed cached strings.
     */
    private void updateLoginButton() {
        loginBtn.setEnabled(checkBox.isChecked()
                && !TextUtils.isEmpty(loginAccount.getText())
                && !TextUtils.isEmpty(loginPwd.getText()));
    }

    /**
     * Once the keyboard closes the root takes focus, which routes through onGlobalFocusChanged and
     * hides the delete icons and comLin.
     */
    @Override
    public void closeInputMethod(View v) {
        super.closeInputMethod(v);
        if (root != null) {//收起键盘后由根布局获取焦点
            root.requestFocus();
        }
    }

    /**
     * Factory the base class uses for this screen's adapter.
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWLoginActivityAdapter();
    }

    @Override
    public void onClick(View v) {
        // Debounces the clicked view for 1000 ms before handling the click.
        DoubleClickUtil.shakeClick(v, 1000L);
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            // Server switching opens only when HWConstant.online is false; otherwise tapping the
            // title does nothing.
            case R.id.title:
                //非正式环境下可切换服务器
                if (!HWConstant.online) {
                    setServer();
                }
                break;
            case R.id.login_activity_login_btn:
                // Validates the trimmed cached strings, account first, and moves focus to the
                // first empty field with a toast.
                if (TextUtils.isEmpty(loginAccountString)) {
                    loginAccount.requestFocus();
                    HWUIUtils.showToast(this, getResources().getString(R.string.hw_user_account_input));
                    return;
                } else if (TextUtils.isEmpty(loginPwdString)) {
                    loginPwd.requestFocus();
                    HWUIUtils.showToast(this, getResources().getString(R.string.hw_user_password_input));
                    return;
                }
                //关闭键盘
                closeInputMethod(v);
                gotoLogin();
                break;
            case R.id.hw_login_activity_fast_regist:
                closeInputMethod(v);
                mAdapter.startActivity(this, HWRegisterActivityStepOne.class);
                break;
            //清除用户名密码栏
            case R.id.hw_login_account_del_pic:
                loginAccount.setText("");
                loginPwd.setText("");
                break;
            // Toggles the history popup and keeps the arrow image in step; with no history users
            // it returns without changing the arrow.
            case R.id.hw_login_account_arrow_pic:
                closeInputMethod(v);
                HWLoginHistoryUsersPopupWindow popupWindow = mHistoryUsersPopupWindow;
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        mHistoryUsersPopupWindow.dismiss();
                        accountArrow.setImageResource(R.mipmap.hw_login_account_arrow_down);
                    } else {
                        ArrayList<User> userList = HWUserManager.getInstance().getHistoryUserList();
                        if (userList == null || userList.size() < 1) {
                            return;
                        }
                        // Shows the popup 60 ms later through the view's message queue, after
                        // closeInputMethod above; the arrow flips to "up" at once.
                        v.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mHistoryUsersPopupWindow.showPopupWindow(accountLayout);
                            }
                        }, 60);
                        accountArrow.setImageResource(R.mipmap.hw_login_account_arrow_up);
                    }
                }
                break;
            case R.id.forget_pwd:
                closeInputMethod(v);
                // Passes the cached trimmed account, which may still be null if the field was
                // never edited.
                Intent intent = new Intent(this, HWFindPwdActivity.class);
                intent.putExtra("account", loginAccountString);
                startActivity(intent);
                break;
            //密码 ：清除按钮
            case R.id.hw_login_pwd_del:
                // Clears only the password; the account stays.
                loginPwd.setText("");
                break;
            //密码 ：明文
            case R.id.hw_login_pwd_eye:
                // Switching the transformation method can move the cursor, so both branches put it
                // back at the end, and focus returns to the field afterwards.
                if (eyeIsOpen) {
                    loginPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeImg.setImageDrawable(getResources().getDrawable(R.drawable.kt_eye_close));
                    eyeIsOpen = false;
                    //重新赋值光标位置
                    loginPwd.setSelection(loginPwd.getText().toString().length());
                } else {
                    loginPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeImg.setImageDrawable(getResources().getDrawable(R.drawable.kt_eye_open));
                    eyeIsOpen = true;
                    //重新赋值光标位置
                    loginPwd.setSelection(loginPwd.getText().toString().length());
                }
                //EditText获取光标
                loginPwd.requestFocus();
                break;
            // Each key appends its string only while the account field is focused.
            case R.id.hw_login_keyboard_tip1:
                setLoginAccount(".");
                break;
            case R.id.hw_login_keyboard_tip2:
                setLoginAccount("@");
                break;
            case R.id.hw_login_keyboard_tip3:
                setLoginAccount(".com");
                break;
            case R.id.hw_login_keyboard_tip4:
                setLoginAccount(".cn");
                break;
            case R.id.hw_login_keyboard_tip5:
                setLoginAccount(".net");
                break;
            default:
                break;
        }
    }

    /**
     * Edits the server type in a non-cancelable dialog, prefilled with HWConstant.SERVER_TYPE.
     */
    private void setServer() {
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle("服务器设置");
        builder.setEditText(HWConstant.SERVER_TYPE);
        builder.setEditHint("请输入服务器类型");
        builder.setIsCancelable(false);
        builder.setOnTextChangeListener(new OnEditTextChangeListener() {
            @Override
            public void onEditTextChange(CharSequence s, int start, int before, int count) {
                // Any edit hides the dialog's red warning text.
                builder.setRedTextVisiable(false);
            }
        });
        builder.setPositiveButton(R.string.hw_ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input after trimming shows a toast and returns before dismiss,
                        // leaving the dialog open; other input is stored under "SERVERTYPE".
                        String nickName = builder.getEditText().getText().toString().trim();
                        if (nickName.length() < 1) {
                            HWUIUtils.showToast(HWLoginActivity.this, R.string.hw_device_split_team_length_limit);
                            return;
                        } else {
                            HWCacheUtil.putString(HWAppUtils.getContext(), "SERVERTYPE", nickName);
                        }
                        dialog.dismiss();
                        showDialog(HWLoginActivity.this);
                    }
                });
        builder.setNegativeButton(R.string.hw_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    /**
     * Informs the user, then kills the process on acknowledgement, so the stored server type is
     * read only on the next start.
     */
    public void showDialog(Context context) {
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(context);
        builder.setTitle("操作成功");
        builder.setMessage("APP将自动退出，重启程序生效！！！");
        builder.setAlertText(false);
        builder.setPositiveButton("知道了",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(0);
                    }
                });
        builder.create().show();
    }

    /**
     * Appends content to the account text, for example "user" plus "@" gives "user@", then moves
     * the cursor to the end. Unfocused calls are ignored.
     */
    private void setLoginAccount(String content) {
        if (loginAccount.isFocused()) {
            loginAccount.setText(String.format("%s%s", loginAccount.getText().toString(), content));
            loginAccount.setSelection(loginAccount.getText().toString().length());
        }
    }

    /**
     * Waits one second on the calling thread, dismisses the login progress if it is showing, then
     * defers to the base handling.
     */
    @Override
    public void webEventFunc(int type, int result, String content) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (hwCustomProgress != null) {
            if (hwCustomProgress.isShowing()) {
                hwCustomProgress.dismiss();
            }
        }
        super.webEventFunc(type, result, content);
    }


    /**
     * Shows a non-cancelable progress dialog and logs in with the trimmed cached strings; both
     * callbacks dismiss the progress.
     */
    private void gotoLogin() {
        HWLogUtils.e("gotoLogin", "gotoLogin()");
        hwCustomProgress = HWCustomProgress.create(this, getResources().getString(R.string.hw_user_logging), false, null);
        hwCustomProgress.show();
        HWUserManager.getInstance().login(loginAccountString, loginPwdString, new HWUserCallBack() {
            @Override
            public void finish(Object result) {
                hwCustomProgress.dismiss();

                //清除状态栏所有的通知
                notificationManager = (NotificationManager) HWAppUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // The notification service is looked up through the application context, and every
                // notification is cancelled.
                notificationManager.cancelAll();
                //登录成功后跳转到主界面
                Intent intent = new Intent();
                intent.setClass(HWLoginActivity.this, HWIndexActivity.class);
                //清除栈中的所有activity
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                HWLoginActivity.this.finish();
            }

            @Override
            public void error(Object err) {
                // Failure only dismisses the progress and logs; no message appears from here.
                hwCustomProgress.dismiss();
                HWLogUtils.d("Login error: " + err.toString());
            }
        });
    }

    @Override
    public void onUserSelected(User user) {
        if (user == null) {
            return;
        }
        loginAccount.setText(user.getName());
        loginPwd.setText(user.getPassword());
    }

    @Override
    public void onUserDeleted(User user) {
        if (user == null) {
            return;
        }
        ArrayList<User> userList = HWUserManager.getInstance().getHistoryUserList();
        if (userList == null) {
            loginAccount.setText("");
            loginPwd.setText("");
            accountArrow.setVisibility(View.GONE);
            accountDivider.setVisibility(View.GONE);
        } else if (userList.size() == 0) {
            loginAccount.setText("");
            loginPwd.setText("");
            accountArrow.setVisibility(View.GONE);
            accountDivider.setVisibility(View.GONE);
        } else if (userList.size() == 1) {
            loginAccount.setText(userList.get(0).getName());
            loginPwd.setText(userList.get(0).getPassword());
            accountArrow.setVisibility(View.GONE);
            accountDivider.setVisibility(View.GONE);
        } else {
            loginAccount.setText(userList.get(0).getName());
            loginPwd.setText(userList.get(0).getPassword());
            accountArrow.setVisibility(View.VISIBLE);
            accountDivider.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDismiss() {
        accountArrow.setImageResource(R.mipmap.hw_login_account_arrow_down);
        if (root != null) {
            root.requestFocus();//下拉列表点击完之后，重新获取焦点。
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        if (newFocus.getId() == loginAccount.getId()) {
            comLin.setVisibility(View.VISIBLE);
            if (loginAccount.getText().length() > 0) {
                accountDel.setVisibility(View.VISIBLE);
            } else {
                accountDel.setVisibility(View.GONE);
            }
        } else {
            comLin.setVisibility(View.GONE);
            accountDel.setVisibility(View.GONE);
        }
        if (newFocus.getId() == loginPwd.getId() && loginPwd.getText().length() > 0) {
            pwdDel.setVisibility(View.VISIBLE);
            pwdDivider.setVisibility(View.VISIBLE);
        } else {
            pwdDel.setVisibility(View.GONE);
            pwdDivider.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        int screenHeight = getWindow().getDecorView().getHeight();
        int heightDifference = screenHeight - r.bottom;
        //软键盘弹出时可见区域变小
        boolean visible = heightDifference > 0;
        if (visible) {
            HWLogUtils.e("111111111111");
            comLin.animate().translationY(-heightDifference).setDuration(60).start();
            if (loginAccount.isFocused()) {
                comLin.setVisibility(View.VISIBLE);
            }
        } else {
            comLin.animate().translationY(0).start();
            comLin.setVisibility(View.GONE);
        }
    }

}
