/*
 * Independent static helpers for strings and a few related lookups. They cover emptiness checks,
 * date stamps and locale tags, regex checks for email addresses and 11-digit mobile numbers, and
 * finding a process name by pid. They also fill a fixed JSON template by text replacement, build a
 * log file name, cut a string at a byte budget and decode bytes as UTF-8. Several read the locale
 * or package info through HWAppUtils.getContext(), and getLogFileName also reads the account from
 * HWUserManager.
 */
package com.weldarix.xinsiji.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.weldarix.xinsiji.manager.user.HWUserManager;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class HWStringUtils {

    public static boolean isEmpty(String str) {
        // Counts as empty: null, "", whitespace only, and the word "null" in any letter case, with
        // or without surrounding spaces.
        return (str == null || str.length() == 0 || "null".equalsIgnoreCase(str.trim()) || "".equals(str.trim()));
    }

    public static String nullToStr(Object content) {
        // Only a toString() of exactly "null" maps to "". Other values are trimmed afterwards, so
        // " null " returns "null".
        if (content == null || content.toString().equals("null")) {
            return "";
        }
        return content.toString().trim();
    }

    public static String getStringDate() {
        Date currentTime = new Date();
        // Uses colons between the date parts as well as the time parts, in the default time zone.
        // A new formatter is made on every call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    public static String getLocaleLanguage() {
        Locale locale = HWAppUtils.getContext().getResources().getConfiguration().locale;
        // Joins the language and the lower-cased country, so zh_CN gives "zh-cn". A locale with no
        // country gives a trailing dash, such as "en-".
        return locale.getLanguage() + "-" + locale.getCountry().toLowerCase();
    }

    public static String getCountry() {
        Locale locale = HWAppUtils.getContext().getResources().getConfiguration().locale;
        return locale.getCountry();
    }

    /**
     * matches() requires the whole input to fit: word characters, an @, and at least one dot
     * followed by word characters.
     */
    private static final Pattern emailer = Pattern
            .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    public static boolean isEmail(String email) {
        if (email == null || email.trim().length() == 0)
            return false;
        return emailer.matcher(email).matches();
    }

    /**
     * Exactly 11 digits, the first being 1. "13800000000" matches; " 13800000000" does not,
     * because trimming is used only for the emptiness check.
     */
    private static final Pattern mobileNumber = Pattern.compile("^(1)\\d{10}$");

    public static boolean isMobileNumber(String mobileNums) {
        if (mobileNums == null || mobileNums.trim().length() == 0)
            return false;
        return mobileNumber.matcher(mobileNums).matches();
    }

    public static String twoNumber(int n) {
        // Pads to two characters: 5 gives "05" and 12 gives "12". Negative values also get a
        // prefix, so -3 gives "0-3".
        return n > 9 ? n + "" : "0" + n;
    }

    /**
     * 获取进程名 返回进程名或null
     *
     * @param context
     * @param pid
     */
    public static String getProcessName(Context context, int pid) {
        String processName = null;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Returns null both when the system gives no list and when no entry has the requested pid.
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        if (l == null) {
            return null;
        }
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();

        while (i.hasNext()) {

            ActivityManager.RunningAppProcessInfo info = i.next();
            if (info.pid == pid) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }


    public static String toDoorbellJsonString(String devIndex, String timeStamp, String devId) {
        // The literal words devIndex, timeStamp and devId in the template are swapped in order by
        // plain text replacement. Values are not JSON-escaped, and a devIndex value containing
        // "timeStamp" would be replaced again by the next step.
        String json = "{\"d_type\":\"\",\"val\":\"0.000000\",\"img\":\"\",\"d_din\":\"\",\"psi\":\"\"," +
                "\"tsi\":\"\",\"d_ip\":\"\",\"psp\":\"\",\"d_in\":\"devIndex\"," +
                "\"d_vch\":\"0\",\"d_port\":\"\",\"a_type\":\"203\",\"d_user\":\"\"," +
                "\"tsp\":\"\",\"d_kin\":\"0\",\"time\":\"timeStamp\",\"m_type\":\"2\"," +
                "\"did\":\"devId\",\"d_pws\":\"\"}";
        json = json.replace("devIndex", devIndex);
        json = json.replace("timeStamp", timeStamp);
        json = json.replace("devId", devId);
        return json;
    }

    public static String getLogFileName() {
        StringBuilder sb = new StringBuilder();
        SimpleDateFormat sdfName = new SimpleDateFormat(
                "yyyy-MM-dd");//用于日志文件名命名
        String versionName = "";
        String timeName = sdfName.format(new Date(System.currentTimeMillis()));
        try {
            versionName = HWAppUtils.getContext().getPackageManager().getPackageInfo(HWAppUtils.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Result has the form <yyyy-MM-dd>_<account>_Android_<versionName>-log.txt. Account "abc"
        // and version "1.2.0" give "…_abc_Android_1.2.0-log.txt". versionName stays "" if the
        // lookup failed.
        return sb.append(timeName).append("_").append(HWUserManager.getInstance().getAccount()).append("_")
                .append("Android").append("_").append(versionName).append("-")
                .append("log").append(".").append("txt").toString();

    }

    /**
     * 按字节上限截取字符串（UTF-8下3字节的字符计3，其余计1）
     *
     * @param str
     * @param limit
     */
    public static String getLimitSubstring(String str, int limit) {
        // Each UTF-16 char costs 3 if it encodes to 3 UTF-8 bytes, otherwise 1. The method returns
        // the prefix before the char that pushes the total past limit. For "ab中c" with limit 4,
        // the running costs are 1, 2, 5, so the result is "ab". If the limit is never exceeded,
        // the whole string is returned.
        int strLength = str.length();
        int leng = 0;
        for (int i = 0; i < strLength; i++) {
            int start = i;
            int end = start + 1;
            String sub = str.substring(start, end);
            try {
                int length = sub.getBytes("utf-8").length;
                if (length == 3) {
                    leng += 3;

                } else {
                    leng++;
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (leng > limit) {
                return str.substring(0, i);

            }
        }
        return str;
    }

    /**
     * 字节数组转UTF-8字符串 会去空
     */

    public static String byteToString(byte[] param) {
        String result = "";
        if (param == null) {
            return result;
        }

        try {

            // Decoded as UTF-8, then trimmed. A null array gives "".
            result = new String(param, "UTF-8");

        } catch (UnsupportedEncodingException ignore) {
            ignore.printStackTrace();
            return result;
        }
        return result.trim();
    }

}
