/*
 * Keeps the signed-in account's state and wraps the HWAPIManeger account calls: login,
 * registration, verification codes, password recovery and change, avatar, nickname, client info,
 * feedback and phone-info reporting. Account, password, token, nickname and help/about URLs are
 * stored through HWCacheUtil under fixed keys, and most wrappers pass the cached account and
 * password plus the locale language to the API. Most results go through sendcallback, which posts
 * them to a Handler on the main looper, so the caller's HWUserCallBack runs on the main thread
 * with finish for status 0 and error otherwise. A successful login caches the credentials, puts
 * the user at the front of a Gson-serialized history list and reports phone info.
 */
package com.weldarix.xinsiji.manager.user;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galnovik.fivesmart.hwsdk.HWLoginRes;
import com.galnovik.fivesmart.hwsdk.HWUserInfo;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.callback.HWFileCallBack;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.user.model.User;
import com.weldarix.xinsiji.modules.push.xiaomi.XMPushAdapter;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLocationUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWMD5Encoder;
import com.weldarix.xinsiji.utils.HWPhoneInfoUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

public class HWUserManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile HWUserManager mInstance = null;
    /**
     * These cache keys address stored values, so renaming any of them leaves earlier saved data
     * unreadable.
     */
    private final String ACCOUNT_KEY = "hw_account";
    private final String PASSWORD_KEY = "hw_password";
    private final String TOKEN_KEY = "hw_token";
    private final String NICKNAME_KEY = "hw_nickname";
    private final String HELP_URL_KEY = "HELP_URL_KEY";
    private final String ABOUT_URL_KEY = "ABOUT_URL_KEY";

    /**
     * Prefix placed before the MD5-based avatar file name, both where HwsdkMngGetHeadPic writes
     * the image and where saveHistoryUser builds the avatar path, so the two refer to the same
     * file.
     */
    public final String HEAR_PIC_PREFIX = "HEAR_PIC";

    /**
     * Bound to the main looper, so every result sent through sendcallback reaches its callback on
     * the main thread.
     */
    private HWUserHandler mHandler = null;

    private HWUserManager() {
        // HWAppUtils.getContext() must already return a context the first time getInstance is
        // called.
        mHandler = new HWUserHandler(HWAppUtils.getContext().getMainLooper());
    }

    /**
     * The first null check avoids locking once the instance exists; the second stops two threads
     * that both passed the first check from each creating an instance.
     */
    public static HWUserManager getInstance() {
        if (mInstance == null) {
            synchronized (HWUserManager.class) {
                if (mInstance == null) {
                    mInstance = new HWUserManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns an empty string when no account has been stored; the other getters here follow the
     * same rule.
     */
    public String getAccount() {
        return HWCacheUtil.getString(HWAppUtils.getContext(), ACCOUNT_KEY, "");
    }

    public void saveAccount(String account) {
        HWCacheUtil.putString(HWAppUtils.getContext(), ACCOUNT_KEY, account);
    }

    public String getPassword() {
        return HWCacheUtil.getString(HWAppUtils.getContext(), PASSWORD_KEY, "");
    }

    public void savePasswrod(String password) {
        HWCacheUtil.putString(HWAppUtils.getContext(), PASSWORD_KEY, password);
    }

    public void saveUserToken(String token) {
        HWCacheUtil.putString(HWAppUtils.getContext(), TOKEN_KEY, token);
    }

    public String getUserToken() {
        return HWCacheUtil.getString(HWAppUtils.getContext(), TOKEN_KEY, "");
    }

    public String getNickName() {
        return HWCacheUtil.getString(HWAppUtils.getContext(), NICKNAME_KEY, "");
    }

    private void saveNickNmae(String nickname) {
        HWCacheUtil.putString(HWAppUtils.getContext(), NICKNAME_KEY, nickname);
    }

    /**
     * The account, the help/about URLs and the history list are kept; only password, nickname and
     * token are blanked, so a later autoLogin finds no token and reports an error.
     */
    public void clearLoginInfo() {
        HWCacheUtil.putString(HWAppUtils.getContext(), PASSWORD_KEY, "");
        HWCacheUtil.putString(HWAppUtils.getContext(), NICKNAME_KEY, "");
        HWCacheUtil.putString(HWAppUtils.getContext(), TOKEN_KEY, "");
    }

    public String getHelpUrl() {
        return HWCacheUtil.getString(HWAppUtils.getContext(), HELP_URL_KEY, "");
    }

    public String getAboutUrl() {
        return HWCacheUtil.getString(HWAppUtils.getContext(), ABOUT_URL_KEY, "");
    }

    /**
     * 自动登录
     *
     * @param back
     */
    public void autoLogin(HWUserCallBack back) {
        // No network request is made: a cached token is enough. The callback runs synchronously on
        // the caller's thread, not through the handler.
        String token = getUserToken();
        if (HWStringUtils.isEmpty(token)) {
            back.error("(521)");
        } else {
            // The token is handed to the SDK before finish so that calls made from the callback
            // already carry it.
            HWAPIManeger.HwsdkSetUserToken(token);
            back.finish(token);
        }
    }

    public void login(final String account, final String password, final HWUserCallBack loginCallBack) {
        HWAPIManeger.HwsdkMngLogin(account, password, HWStringUtils.getLocaleLanguage(), new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                // status must be an Integer; anything else fails this cast inside the API
                // callback.
                int errorCode = (int) status;
                if (errorCode == 0) {
                    //初始化token
                    HWLoginRes hwLoginRes = (HWLoginRes) data;
                    // Account, password, nickname and token are cached before sendcallback, so the
                    // caller's finish already sees the new state.
                    saveAccount(account);
                    savePasswrod(password);
                    saveNickNmae(hwLoginRes.nickname.toString());
                    saveUserToken(hwLoginRes.token);
                    //保存账号
                    User user = new User();
                    user.setName(account);
                    user.setPassword(password);
                    user.setToken(hwLoginRes.token);
                    // Also moves this user to the front of the history list, replacing any earlier
                    // entry that User.equals considers the same.
                    saveHistoryUser(user);
                    // Sent with loginOut false so the push registration id is included; the result
                    // of the report is ignored.
                    HwsdkMngReportPhoneInfo(false, new HWUserCallBack() {
                        @Override
                        public void finish(Object obj) {
                        }

                        @Override
                        public void error(Object obj) {
                        }
                    });
                }
                // Runs for both outcomes; on failure nothing is cached and the SDK data goes to
                // error unchanged.
                sendcallback(status, data, loginCallBack);
            }
        });
    }

    /**
     * 检查账号是否已注册
     *
     * @param account
     * @param type
     * @param callBack
     */
    public void HwsdkMngCheckRigster(String account, int type, final HWUserCallBack callBack) {

        HWAPIManeger.HwsdkMngCheckRigster(account, HWStringUtils.getLocaleLanguage(), type, new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                // The callback receives status and data joined by a comma, e.g. status 0 and data
                // "ok" give "0,ok".
                sendcallback(status, status + "," + data, callBack);
            }
        });
    }

    /**
     * 获取邮及账号注册验证码
     *
     * @param account
     * @param verfyCodeCallBack
     */
    public void HwsdkMngApplyRigsterCode(String account, final HWUserCallBack verfyCodeCallBack) {
        HWAPIManeger.HwsdkMngApplyRigsterCode(account, HWStringUtils.getLocaleLanguage(), HWDateUtil.getCurrentTimeZoneFloat(), new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                sendcallback(status, data, verfyCodeCallBack);
            }
        });
    }

    /**
     * 检测验证码
     */
    public void HwsdkMngCheckCfgCode(final String account, final String vCode,final HWUserCallBack userCallBack) {
        HWAPIManeger.HwsdkMngCheckCfgCode(account, HWStringUtils.getLocaleLanguage(), vCode, HWDateUtil.getCurrentTimeZoneFloat(), new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                // The callback is called directly here, on whatever thread the API uses, and both
                // outcomes get data.toString().
                if ((int)status == 0){
                    userCallBack.finish(data.toString());
                }else {
                    userCallBack.error(data.toString());
                }
            }
        });
    }

    /**
     * 通过账号和验证码注册
     */
    public void regist(final String account, final String password, String verfyCode, final HWUserCallBack loginCallBack) {
        HWAPIManeger.HwsdkMngRigster(account, password, verfyCode, HWStringUtils.getLocaleLanguage(), new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                int errorCode = (int) status;
                // Registration caches account and password but no token, so autoLogin still fails
                // until login succeeds.
                if (errorCode == 0) {
                    saveAccount(account);
                    savePasswrod(password);
                }
                sendcallback(status, data, loginCallBack);
            }
        });
    }

    public void HwsdkMngApplyRecoverPwd(String account, final HWUserCallBack callback) {
        HWAPIManeger.HwsdkMngApplyRecoverPwd(account, HWStringUtils.getLocaleLanguage(), HWDateUtil.getCurrentTimeZoneFloat(), new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                sendcallback(status, data, callback);
            }
        });
    }

    public void HwsdkMngRecoverPwd(String account, String verfyCode, String passwrod, final HWUserCallBack loginCallBack) {
        HWAPIManeger.HwsdkMngRecoverPwd(account, verfyCode, HWStringUtils.getLocaleLanguage(), passwrod, new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                sendcallback(status, data, loginCallBack);
            }
        });
    }


    public void HwsdkMngModifyPwd(String account, String oldPassword, String newPassword, final HWUserCallBack loginCallBack) {
        HWAPIManeger.HwsdkMngModifyPwd(account, oldPassword, HWStringUtils.getLocaleLanguage(), newPassword, new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                sendcallback(status, data, loginCallBack);
            }
        });
    }

    public void HwsdkMngGetHeadPic(final HWUserCallBack loginCallBack) {

        // Local codes -1001 to -1003 are chosen here so that the caller can tell them apart from
        // the SDK status codes.
        final String local = HWStringUtils.getLocaleLanguage();
        String tname;
        try {
            // Same naming as saveHistoryUser: MD5 of the cached account plus ".jpg", behind
            // HEAR_PIC_PREFIX. If encoding throws, -1003 is reported and no request is sent.
            String tmd5 = HWMD5Encoder.encode(getAccount());
            tname = tmd5 + ".jpg";
        } catch (Exception e) {
            e.printStackTrace();
            sendcallback(-1003, "bitmap the name change error.", loginCallBack);
            return;
        }
        final String name = tname;

        HWAPIManeger.HwsdkMngGetHeadPic(getAccount(), getPassword(), local, new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                final int code = (int) status;
                if (code == 0) {
                    // On status 0 the data is taken to be the raw image bytes.
                    byte[] bt = (byte[]) data;
                    if (bt != null && bt.length > 0) {
                        // The image is written under USER_INFO_SAVE_LOCAL_PATH; on success the
                        // caller gets status 0 and the writer's result as text, on a write error
                        // -1002.
                        HWFileUtil.writeImageToDisk(bt, HWConstant.USER_INFO_SAVE_LOCAL_PATH, getInstance().HEAR_PIC_PREFIX + name, new HWFileCallBack() {
                            @Override
                            public void finish(Object obj) {
                                sendcallback(code, obj.toString(), loginCallBack);
                            }

                            @Override
                            public void error(Object obj) {
                                sendcallback(-1002, "bitmap save error.", loginCallBack);
                            }
                        });
                    } else {
                        // A null or empty array counts as failure with -1001, even though the
                        // server returned 0.
                        sendcallback(-1001, "bitmap not data.", loginCallBack);
                    }
                } else {
                    sendcallback(status, data, loginCallBack);
                }
            }
        });
    }

    public void HwsdkMngModifyHeadPic(Bitmap bitmap, final HWUserCallBack loginCallBack) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Compressed as JPEG at quality 80 before the size check, so the limit applies to the
        // compressed bytes.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        byte[] bt = bos.toByteArray();
        // The limit is 50 * 1024 = 51200 bytes; a larger image is rejected with -1 without any
        // request.
        if (bt.length > 50 * 1024) {
            sendcallback(-1, "bitmap big", loginCallBack);
            return;
        }

        final String local = HWStringUtils.getLocaleLanguage();
        HWAPIManeger.HwsdkMngModifyHeadPic(getAccount(), getPassword(), local, bt, new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                sendcallback(status, data, loginCallBack);
            }
        });
    }

    public void HwsdkMngModifyUsrInfo(final String nickname, final HWUserCallBack loginCallBack) {

        final String local = HWStringUtils.getLocaleLanguage();
        HWAPIManeger.HwsdkMngModifyUsrInfo(getAccount(), getPassword(), local, nickname, new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                int errorCode = (int)status;
                if(errorCode == 0){
                    // The cached nickname changes only after the server accepts the new one.
                    saveNickNmae(nickname);
                }
                sendcallback(status, data, loginCallBack);
            }
        });
    }

    public void HwsdkMngGetClientInfo(final HWUserCallBack userCallBack) {
        HWAPIManeger.HwsdkMngGetClientInfo(HWStringUtils.getLocaleLanguage(), new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                // The status is parsed as text: split on '|', then the part after '=' in the last
                // segment is the error code. For example "a=1|code=0" gives "code=0" and then 0. A
                // missing '=' or a non-number throws and ends in the -5 branch.
                try {
                    String condiction = status.toString();
                    String[] numStr = condiction.split("\\|");
                    // split drops trailing empty strings, so the length is 0 only when the text
                    // consists solely of '|' characters.
                    if (numStr.length > 0) {
                        int errorcode = Integer.parseInt(numStr[numStr.length - 1].split("=")[1]);
                        if (errorcode == 0 && data instanceof HWUserInfo) {
                            HWUserInfo hwUserInfo = (HWUserInfo) data;
                            // Help and about URLs are cached whenever the query succeeds, whether
                            // or not an update is offered.
                            HWCacheUtil.putString(HWAppUtils.getContext(), HELP_URL_KEY, hwUserInfo.oemHelpUrl);
                            HWCacheUtil.putString(HWAppUtils.getContext(), ABOUT_URL_KEY, hwUserInfo.oemAboutUrl);
                            // An update is reported (code 0 with the HWUserInfo) only if the
                            // installed version compares lower and a download URL is present. For
                            // example "1.2.3" against "1.3" compares 2 with 3 and gives -1.
                            if (compareVersion(HWPhoneInfoUtil.getVersionName(HWAppUtils.getContext()), hwUserInfo.oemNewversion) < 0 && !HWStringUtils.isEmpty(hwUserInfo.oemdownloadurl)) {
                                sendcallback(0, hwUserInfo, userCallBack);
                            } else {
                                // Code -2 with a localized message means there is no newer
                                // version; -3 carries the raw status text for a failed query.
                                sendcallback(-2, HWAppUtils.getContext().getString(R.string.hw_update_un_exist_new_version), userCallBack);
                            }
                        } else {
                            sendcallback(-3, condiction, userCallBack);
                        }
                    } else {
                        sendcallback(-4, "HwsdkMngGetClientInfo:fail", userCallBack);
                    }
                } catch (Exception e) {
                    sendcallback(-5, "Exception:HwsdkMngGetClientInfo:" + e.toString(), userCallBack);
                }
            }
        });
    }

    /** Compares two versions number by number ("v1.9" before "1.10"); other characters are ignored. */
    public static int compareVersion(String a, String b) {
        // Characters other than digits and dots are removed first, so "v1.9" becomes "1.9". Parts
        // are then compared as numbers, so "1.10" against "1.9" compares 10 with 9 and returns 1.
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        // The loop runs to the longer list and missing parts count as 0, so "1.0" and "1" compare
        // equal. The result is only ever -1, 0 or 1.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Long.compare(versionPart(x, i), versionPart(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static long versionPart(String[] parts, int i) {
        // An empty part, e.g. from "1..2" or an input with no digits, counts as 0. A digit run too
        // long for a long makes Long.parseLong throw NumberFormatException.
        return i < parts.length && !parts[i].isEmpty() ? Long.parseLong(parts[i]) : 0;
    }

    public void HwsdkMngUserFeekback(String content, String phone, String picpath, final HWUserCallBack userCallBack) {
        // The app version is sent with a "V" in front.
        String version = "V" + HWPhoneInfoUtil.getVersionName(HWAppUtils.getContext());
        HWAPIManeger.HwsdkMngUserFeekback(getAccount(), getPassword(), HWStringUtils.getLocaleLanguage(), content, phone, version, picpath, new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                // Called directly, not through the handler. Both outcomes receive an empty string,
                // so the server's data does not reach the caller.
                int errorCode = (int) status;
                if (errorCode == 0) {
                    userCallBack.finish("");
                } else {
                    userCallBack.error("");
                }
            }
        });
    }


    /**
     * 上传手机信息
     */
    public void HwsdkMngReportPhoneInfo(final boolean loginOut, final HWUserCallBack userCallBack) {
        final String local = HWStringUtils.getLocaleLanguage();
        //初始化地址信息
        double[] lngLat = HWLocationUtil.getLngLat();
        // Index 0 of the HWLocationUtil.getLngLat() array is longitude and index 1 is latitude.
        String latitude = String.valueOf(lngLat[1]);
        String longitude = String.valueOf(lngLat[0]);
        String mobileSign = "Y31";
        String pushRegId = XMPushAdapter.getInstance(HWAppUtils.getContext()).RegId;
        String phoneBrand = HWPhoneInfoUtil.getPhoneBrand();
        if(HWPhoneInfoUtil.isHuweiPhone()){
            // On devices where isHuweiPhone() is true, the registration id is replaced by a token
            // cached under its own key. The log shows only whether that token is present.
            pushRegId = HWCacheUtil.getString(HWAppUtils.getContext(),"HUAWEI_MSG_TOKEN","");
            HWLogUtils.i("这是一台华为手机,token == " + (HWStringUtils.isEmpty(pushRegId) ? "" : "***"));
        }
        //不接收推送消息
        if (loginOut) {
            // Blanked after the device-specific choice, so a logout report never carries an id
            // from either source.
            pushRegId = "";
        }
        String phoneModel = HWPhoneInfoUtil.getPhoneModel();
        String phoneOs = "Android";
        String osVersion = HWPhoneInfoUtil.getPhoneOSVersion();
        String maxCpuFreq = HWPhoneInfoUtil.getMaxCpuFreq();
        String sdTotalSize = HWPhoneInfoUtil.getSDTotalSize();
        String linuxCoreVer = HWPhoneInfoUtil.getLinuxCore_Ver();
        String basebandVer = HWPhoneInfoUtil.getBaseband_Ver();
        float timeZone = HWDateUtil.getCurrentTimeZoneFloat();
        String softVer = HWPhoneInfoUtil.getVersionName(HWAppUtils.getContext());
        String language = HWStringUtils.getCountry();

        // 纬度方向 'N'/'S'，经度方向 'E'/'W'
        byte latitudeNs = Double.valueOf(latitude) > 0 ? (byte) 0x4E : (byte) 0x53;
        byte longitudeEw = Double.valueOf(longitude) > 0 ? (byte) 0x45 : (byte) 0x57;

        // The registration id is masked in the log so it never appears in logcat.
        Log.d("XMPush", "report phone info: [ "
                + "os: " + "Android" + ", "
                + "regid: " + (HWStringUtils.isEmpty(pushRegId) ? "" : "***") + ", "
                + "... ]");
        // mobileSign is passed in two argument positions; the arguments are positional, so their
        // order must match the HWAPIManeger signature.
        HWAPIManeger.HwsdkMngReportPhoneInfo("la-link", "com.lalink.smartwasp", local, latitudeNs, latitude, longitudeEw, longitude, mobileSign, pushRegId, phoneBrand, phoneModel, phoneOs, osVersion, maxCpuFreq, sdTotalSize, linuxCoreVer, basebandVer, timeZone, mobileSign, softVer, language, "", new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                // Logout starts only after the report returns, whatever its status, and the cached
                // token is blanked in the logout callback whatever the logout result.
                if (loginOut) {
                    HWAPIManeger.HwsdkMngLogout(new HWCallBack() {
                        @Override
                        public void callback(Object status, Object data) {
                            saveUserToken("");
                        }
                    });
                }

                // Posted without waiting for the logout, so the caller can be notified before the
                // token has been cleared.
                sendcallback(status, status + "," + data, userCallBack);
            }
        });
    }

    /**
     * Packs the callback and data into msg.obj and the status into arg1. status must be an
     * Integer, and obtainMessage takes the Message from Android's pool.
     */
    private void sendcallback(Object status, Object data, HWUserCallBack back) {
        Object[] obj = {back, data};
        Message msg = mHandler.obtainMessage();
        msg.obj = obj;
        msg.arg1 = (int) status;
        mHandler.sendMessage(msg);
    }

    private class HWUserHandler extends Handler {
        private HWUserHandler(Looper main) {
            super(main);
        }

        @Override
        public void handleMessage(Message msg) {
            // Callback and data are read back from the same two slots that sendcallback filled.
            super.handleMessage(msg);
            Object[] obj = (Object[]) msg.obj;
            HWUserCallBack callBack = (HWUserCallBack) obj[0];
            // Only status 0 counts as success; any other value, including the local negative
            // codes, goes to error.
            if (msg.arg1 == 0) {
                callBack.finish(obj[1]);
            } else {
                callBack.error(obj[1]);
            }
        }
    }

    /**
     * Cache key holding the JSON array of history users, most recent first.
     */
    private static final String HISTORY_USERS = "HISTORY_USERS";

    public void saveHistoryUser(User user) {
        // Fetches the list fresh from the cache, so each call reads and rewrites the whole list.
        if (user == null) return;
        ArrayList<User> users = getHistoryUserList();
        if (users == null) {
            users = new ArrayList<>();
        }
        String fileName = null;
        try {
            fileName = HWMD5Encoder.encode(user.getName()) + ".jpg";
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Overwrites any avatar already set on the passed User with the local path built from the
        // MD5 of its name.
        String path = HWConstant.USER_INFO_SAVE_LOCAL_PATH + File.separator + HWUserManager.getInstance().HEAR_PIC_PREFIX + fileName;
        user.setAvatar(path);
        // Matching here relies on User.equals; a match is removed so the user is then re-inserted
        // at index 0 with no duplicate.
        if (users.contains(user)) {
            Log.e("users", "历史用户已存在");
            users.remove(user);
        } else {
            Log.e("users", "历史用户不存在");
        }
        users.add(0, user);
        saveHistoryUsers(users);
    }

    /**
     * Unlike saveHistoryUser, entries are matched by name rather than by User.equals.
     */
    public void deleteHistoryUser(User user) {
        if (user == null) return;
        ArrayList<User> users = getHistoryUserList();
        if (users == null) return;

        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).getName().equals(user.getName())) {
                users.remove(users.get(i));
            }
        }
        saveHistoryUsers(users);
    }

    private void saveHistoryUsers(ArrayList<User> users) {
        if (users == null) return;
        // The whole list is serialized again on each save, replacing the stored JSON.
        Gson gson = new Gson();
        String json = gson.toJson(users);
        HWCacheUtil.putString(HWAppUtils.getContext(), HISTORY_USERS, json);
    }

    public ArrayList<User> getHistoryUserList() {
        String json = HWCacheUtil.getString(HWAppUtils.getContext(), HISTORY_USERS, "");
        Gson gson = new Gson();
        // Gson returns null for the empty default string, so this yields null until something has
        // been saved, and callers check for it.
        ArrayList<User> users = gson.fromJson(json, new TypeToken<ArrayList<User>>() {
        }.getType());
        return users;
    }


}
