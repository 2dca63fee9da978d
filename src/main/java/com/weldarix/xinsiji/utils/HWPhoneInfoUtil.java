/*
 * Static helpers that read device and app details from several sources: /proc and sysfs files, a
 * `cat` subprocess, StatFs on external storage, android.os.SystemProperties through reflection,
 * PackageManager and the current Build and locale values. The methods keep no shared state and can
 * be called in any order. The only call between them is getVersionName and getVersionCode both
 * going through getPackageInfo. Most read errors are caught and turned into empty strings, "N/A"
 * or a null PackageInfo instead of being thrown.
 */
package com.weldarix.xinsiji.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class HWPhoneInfoUtil {

    /**
     * 读取 /proc/cpuinfo 前两行的CPU信息
     */
    public static String[] getCpuInfo() {
        // Both slots start as empty strings, so an IOException returns two empty strings rather
        // than nulls. The loops below append onto them.
        String[] info = {"", ""};
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            //第一行是CPU型号
            String[] fields = br.readLine().split("\\s+");
            // Tokens 0 and 1 are the label and the colon, so they are skipped. A line "Model : X
            // Y" gives "X Y " with a trailing space.
            for (int i = 2; i < fields.length; i++) {
                info[0] += fields[i] + " ";
            }
            // Only the third token of the second line is kept, which is the first word after the
            // colon.
            fields = br.readLine().split("\\s+");
            info[1] += fields[2];
            br.close();
        } catch (IOException e) {
        }
        return info;
    }

    /**
     * 获取CPU最大频率（单位KHZ）
     */
    public static String getMaxCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        Process process = null;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);
            process = cmd.start();
            InputStream in = process.getInputStream();
            try {
                byte[] re = new byte[24];
                while (in.read(re) != -1) {
                    result = result + new String(re);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The suffix below is still appended on failure, so the caller gets, for example,
            // "N/AkHz 8核" rather than an exception.
            result = "N/A";
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        // For command output "1800000\n" on a device reporting 8 processors, this gives
        // "1800000kHz 8核". The core count comes from the runtime, not from sysfs.
        return result.trim() + "kHz " + Runtime.getRuntime().availableProcessors() + "核";
    }

    /**
     * 获取手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机品牌
     */
    public static String getPhoneBrand() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取手机的系统版本号
     */
    public static String getPhoneOSVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获得手机总内存 单位(KB)
     *
     * @return kbytes
     */
    public static long getPhoneMemoryTolal() {
        // Only the first line of /proc/meminfo is read, which has the form "MemTotal:  3842100
        // kB".
        String path = "/proc/meminfo";
        String firstLine = null;
        //内存信息都能通过/proc/meminfo得到
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path), 8);
            String str;
            if ((str = reader.readLine()) != null) {
                firstLine = str;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                //如果localBufferedReader不为null则需要进行关闭操作
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The number is the text between the first ':' and the first 'k', trimmed and parsed.
        // "MemTotal:  3842100 kB" gives 3842100 (kilobytes), and the int is widened to long.
        int beginIndex = firstLine.indexOf(':');
        int endIndex = firstLine.indexOf('k');
        firstLine = firstLine.substring(beginIndex + 1, endIndex);
        return Integer.parseInt(firstLine.trim());
    }

    /**
     * 获取SD卡总大小（实际上是手机 存储总大小）
     */
    public static String getSDTotalSize() {
        //获取StatFs类指向SDCard根目录
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        //计算外部存储器的存储空间
        long blockSize = statFs.getBlockSize();
        long blockCount = statFs.getBlockCount();

        // Total bytes are block size times block count, for example 4096 × 1,000,000 =
        // 4,096,000,000. Formatter turns this into a readable size string using the context from
        // HWAppUtils.getContext().
        long maxSize = blockSize * blockCount;
        return Formatter.formatFileSize(HWAppUtils.getContext(), maxSize);
    }

    /**
     * Linux 内核版号
     */
    public static String getLinuxCore_Ver() {
        String kernelVersion = "";
        Process process = null;
        try {
            // Runs `cat` as a child process. The loop below joins every output line with no
            // separator.
            process = Runtime.getRuntime().exec("cat /proc/version");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // get the output line
        InputStream outs = process.getInputStream();
        InputStreamReader isrout = new InputStreamReader(outs);
        BufferedReader brout = new BufferedReader(isrout, 8 * 1024);
        String result = "";
        String line;
        // get the whole standard output string
        try {
            while ((line = brout.readLine()) != null) {
                result += line;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                brout.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            process.destroy();
        }
        try {
            if (result != "") {
                // Keeps the text after the first "version " (8 characters) up to the next space.
                // "Linux version 4.14.1-g1 (b@h) ..." gives "4.14.1-g1". If no space follows,
                // substring(0, -1) throws, the exception is caught and "" is returned.
                result = result.substring(result.indexOf("version ") + 8);
                kernelVersion = result.substring(0, result.indexOf(" "));
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return kernelVersion;
    }

    /**
     * 获取基带版本
     */
    public static String getBaseband_Ver() {
        String Version = "";
        try {
            // SystemProperties.get(String, String) is static, so it is invoked by reflection with
            // a null receiver. It returns "no message" when the baseband property is unset. Any
            // reflective failure leaves "".
            Class cl = Class.forName("android.os.SystemProperties");
            Object invoker = null;
            Method m = cl.getMethod("get", new Class[]{String.class, String.class});
            Object result = m.invoke(invoker, new Object[]{"gsm.version.baseband", "no message"});
            Version = (String) result;
        } catch (Exception e) {

        }
        return Version;
    }


    /**
     * 获取版本名
     *
     * @param context
     */
    public static String getVersionName(Context context) {
        // getPackageInfo returns null when the lookup fails.
        PackageInfo pi = getPackageInfo(context);
        return pi.versionName;
    }

    /**
     * 获取版本号
     *
     * @param context
     */
    public static int getVersionCode(Context context) {
        PackageInfo pi = getPackageInfo(context);
        return pi.versionCode;
    }

    /**
     * Looks up this app's own package. Any exception is printed and null is returned, so callers
     * receive null rather than an exception.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * True only when the language ends with "zh" and the country is exactly "CN". zh_CN gives
     * true; zh_TW and en_CN give false.
     */
    public static boolean isZhCN() {
        String language = HWAppUtils.getContext().getResources().getConfiguration().locale.getLanguage();
        String country = HWAppUtils.getContext().getResources().getConfiguration().locale.getCountry();
        boolean isZhCN = country.equals("CN");
        return language.endsWith("zh") && isZhCN;

    }

    //判断当前手机是否是华为手机
    public static boolean isHuweiPhone(){
        // Compares Build.MANUFACTURER to a fixed name, ignoring case.
        String manufacturer = Build.MANUFACTURER;
        if(manufacturer.toUpperCase().equalsIgnoreCase("HUAWEI")){
            return true;
        }
        return false;
    }
}
