/*
 * Static logging helpers turn device models and SDK device records into readable text and write it
 * to Android logcat under fixed tags. Each method builds its own StringBuilder on each call, so
 * there is no shared state and no required call order. Lists of base items are cast to
 * HWCamareDeviceItem to reach the camera-only getters. The doorbell printer keeps only items whose
 * device code starts with "B". The raw-record printer writes a fixed mask in place of the device
 * password.
 */
package com.weldarix.xinsiji.manager.device;

import android.util.Log;

import com.galnovik.fivesmart.hwsdk.HWDevCameraAttr;
import com.galnovik.fivesmart.hwsdk.HWDevInfo;
import com.galnovik.fivesmart.hwsdk.HWDevKsensorAttr;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWDeviceTeamItem;

import java.util.ArrayList;

public class HWDeviceHelper {

    // 打印设备信息列表
    public static void printDeviceList(ArrayList<HWBaseDeviceItem> list) {

        // A null or empty list returns here and logs nothing; this also guarantees at least one
        // entry, so the trailing-character trim below never runs on an empty string.
        if (list == null || list.size() == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (HWBaseDeviceItem item : list) {

            // Every element is cast without a check, so the list must hold only HWCamareDeviceItem
            // instances or a ClassCastException is thrown.
            HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) item;

            sb.append("[");
            sb.append("deviceIndex:");
            sb.append(deviceItem.getnDevID());
            sb.append("; ");
            sb.append("channel:");
            sb.append(deviceItem.getnChannal());
            sb.append("; ");
            sb.append("channelType:");
            sb.append(deviceItem.getChnType());
            sb.append("; ");
            sb.append("channelName:");
            sb.append(deviceItem.getStrChanName());
            sb.append("; ");
            sb.append("onlineStatus:");
            // Only the value 1 prints as online; 0 or any other value prints as offline.
            sb.append(deviceItem.getOnLineStatus() == 1 ? "在线" : "下线");
            sb.append("; ");
            sb.append("sleepStatus:");
            // Only the value 1 prints as sleeping; any other value prints the online label.
            sb.append(deviceItem.getEnSleepStatus() == 1 ? "休眠" : "在线");
            sb.append("; ");
            sb.append("groupIndex:");
            sb.append(deviceItem.getnGroupIndex());
            sb.append("; ");
            sb.append("groupName:");
            sb.append(deviceItem.getGroupName());
            sb.append("]\n");
        }

        // 减少不必要的空行显示
        String container = sb.toString();
        // Drops the final character, which is always the "\n" closing the last entry: "[a]\n[b]\n"
        // becomes "[a]\n[b]", so the log has no blank last line.
        String str = container.substring(0, container.length() - 1);
        // Logged at info level, while the team, doorbell and raw-record printers log at error
        // level.
        Log.i("deviceList", str + "");
    }

    /**
     * Package-private, so only classes in this package can call it; the null/empty guard and trim
     * follow the same rules as printDeviceList.
     */
    static void printTeamInfo(ArrayList<HWDeviceTeamItem> list) {

        if (list == null || list.size() == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (HWDeviceTeamItem item : list) {

            sb.append("[");
            sb.append("teamId:");
            sb.append(item.getId());
            sb.append("; ");
            sb.append("teamNumber:");
            sb.append(item.getNumber());
            sb.append("; ");
            sb.append("isOpenState:");
            // Prints the boolean as "true" or "false".
            sb.append(item.isOpenState());
            sb.append("; ");
            sb.append("teamName:");
            sb.append(item.getName());
            sb.append("]\n");
        }

        // 减少不必要的空行显示
        String container = sb.toString();
        String str = container.substring(0, container.length() - 1);
        Log.e("teamInfo", str + "");
    }

    // 打印门铃列表信息
    public static void printDoorBellList(ArrayList<HWBaseDeviceItem> list){

        if (list == null || list.size() == 0) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (HWBaseDeviceItem item : list) {

            // devCode must not be null, or startsWith throws; the base class defaults it to "",
            // which is skipped. The filter runs before the cast, so items with other codes are
            // never cast.
            String devCode = item.getDevCode();
            // The prefix match is case-sensitive, so a code starting with lowercase "b" is
            // skipped.
            if (!devCode.startsWith("B")) {
                continue;
            }

            HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) item;

            sb.append("[");
            sb.append("index:");
            sb.append(deviceItem.getnDevID());
            sb.append("; ");
            sb.append("channel:");
            sb.append(deviceItem.getnChannal());
            sb.append("; ");
            sb.append("channelType:");
            sb.append(deviceItem.getChnType());
            sb.append("; ");
            sb.append("isDisplay:");
            sb.append(deviceItem.getIsDisplay());
            sb.append("; ");

            sb.append("name:");
            sb.append(deviceItem.getStrChanName());
            sb.append("]\n");
        }

        // 没有门铃设备时不打印
        if (sb.length() == 0) {
            return;
        }

        // 减少不必要的空行显示
        String container = sb.toString();
        String str = container.substring(0, container.length() - 1);
        Log.e("doorbell", str + "");
    }

    // 打印信息
    static void printDevInfoList(HWDevInfo [] devInfos) {

        // No null check here: a null array throws on the loop, and an empty array logs only the
        // "设备列表: " prefix.
        StringBuilder sb = new StringBuilder();
        // Each record becomes one brace-wrapped block, with one indented "label：name=value;" line
        // per field.
        for (HWDevInfo devInfo : devInfos) {

            sb.append("{");
            sb.append("\n");
            sb.append("    ");
            sb.append("设备索引：");
            sb.append("nDevIndex=");
            sb.append(devInfo.nDevIndex);
            sb.append(";\n");

            sb.append("    ");
            sb.append("设备ID：");
            sb.append("strSN=");
            sb.append(devInfo.strSN);
            sb.append(";\n");

            sb.append("    ");
            sb.append("设备类型：");
            sb.append("strType=");
            sb.append(devInfo.strType);
            sb.append(";\n");

            sb.append("    ");
            sb.append("设备名：");
            sb.append("strName=");
            sb.append(devInfo.strName);
            sb.append(";\n");

            sb.append("    ");
            sb.append("认证标识：");
            sb.append("strAuth=");
            sb.append(devInfo.strAuth);
            sb.append(";\n");

            sb.append("    ");
            sb.append("局域网IP：");
            sb.append("strLocalIP=");
            sb.append(devInfo.strLocalIP);
            sb.append(";\n");

            sb.append("    ");
            sb.append("局域网登陆的端口：");
            sb.append("nLocalPort=");
            sb.append(devInfo.nLocalPort);
            sb.append(";\n");

            sb.append("    ");
            sb.append("公网IP：");
            sb.append("strNetIP=");
            sb.append(devInfo.strNetIP);
            sb.append(";\n");

            sb.append("    ");
            sb.append("公网网登陆的端口：");
            sb.append("nNetPort=");
            sb.append(devInfo.nNetPort);
            sb.append(";\n");

            sb.append("    ");
            sb.append("设备登陆名：");
            sb.append("strLogin=");
            sb.append(devInfo.strLogin);
            sb.append(";\n");

            sb.append("    ");
            sb.append("设备密码：");
            sb.append("strPwd=");
            // 密码不写入日志
            sb.append("******");
            sb.append(";\n");

            sb.append("    ");
            sb.append("nat类型：");
            sb.append("strNat=");
            sb.append(devInfo.strNat);
            sb.append(";\n");

            sb.append("    ");
            sb.append("p2p服务器IP：");
            sb.append("strP2p=");
            sb.append(devInfo.strP2p);
            sb.append(";\n");

            sb.append("    ");
            sb.append("p2p服务器端口：");
            sb.append("nP2pPort=");
            sb.append(devInfo.nP2pPort);
            sb.append(";\n");

            sb.append("    ");
            sb.append("转发服务器IP：");
            sb.append("strTss=");
            sb.append(devInfo.strTss);
            sb.append(";\n");

            sb.append("    ");
            sb.append("转发服务器端口：");
            sb.append("nTssPort=");
            sb.append(devInfo.nTssPort);
            sb.append(";\n");

            sb.append("    ");
            sb.append("报警服务器IP：");
            sb.append("strAlms=");
            sb.append(devInfo.strAlms);
            sb.append(";\n");

            sb.append("    ");
            sb.append("报警服务器端口：");
            sb.append("nAlmsPort=");
            sb.append(devInfo.nAlmsPort);
            sb.append(";\n");

            sb.append("    ");
            sb.append("设备编码：");
            sb.append("devCode=");
            sb.append(devInfo.devCode);
            sb.append(";\n");

            sb.append("    ");
            sb.append("设备软件版本：");
            sb.append("devSoftVersion=");
            sb.append(devInfo.devSoftVersion);
            sb.append(";\n");

            sb.append("    ");
            sb.append("摄像头数量：");
            sb.append("nCameraCount=");
            sb.append(devInfo.nCameraCount);
            sb.append(";\n");

            sb.append("    ");
            sb.append("摄像头列表：");
            sb.append("mCameraList=");
            // mCameraList must be non-null. Entries are appended back to back on one line, for
            // example "[..][..]", with no separator between them.
            for (HWDevCameraAttr cameraAttr : devInfo.mCameraList) {

                sb.append("[");
                sb.append("组索引：");
                sb.append(cameraAttr.nGroupIndex);
                sb.append(", ");
                sb.append("设备索引：");
                sb.append(cameraAttr.nDevIndex);
                sb.append(", ");
                sb.append("通道号：");
                sb.append(cameraAttr.nChannal);
                sb.append(", ");
                sb.append("相机来源：");
                sb.append(cameraAttr.nAddFrom);
                sb.append(", ");
                sb.append("是否支持云台：");
                sb.append(cameraAttr.ptz);
                sb.append(", ");
                sb.append("是否显示：");
                sb.append(cameraAttr.isDisplay);
                sb.append(", ");
                sb.append("通道名：");
                sb.append(cameraAttr.strChanName);
                sb.append(", ");
                sb.append("分享者账号：");
                sb.append(cameraAttr.sharedFrom);
                sb.append(", ");
                sb.append("通道类型：");
                sb.append(cameraAttr.nChanType);
                sb.append("]");
            }
            // Closes the camera-list line. The switch list below ends with a bare "\n" instead, so
            // its line has no ";".
            sb.append(";\n");

            sb.append("    ");
            sb.append("模拟开关数量：");
            sb.append("nKsensorCount=");
            sb.append(devInfo.nKsensorCount);
            sb.append(";\n");

            sb.append("    ");
            sb.append("开关列表：");
            sb.append("mKsensorList=");
            // mKsensorList must be non-null, or the loop throws.
            for (HWDevKsensorAttr ksensorAttr : devInfo.mKsensorList) {

                sb.append("[");
                sb.append("组索引：");
                sb.append(ksensorAttr.nGroupIndex);
                sb.append(", ");
                sb.append("设备索引：");
                sb.append(ksensorAttr.nDevIndex);
                sb.append(", ");
                sb.append("通道号：");
                sb.append(ksensorAttr.nChannal);
                sb.append(", ");
                sb.append("开关来源：");
                sb.append(ksensorAttr.nAddFrom);
                sb.append(", ");
                sb.append("是否显示：");
                sb.append(ksensorAttr.isDisplay);
                sb.append(", ");
                sb.append("通道名：");
                sb.append(ksensorAttr.strChanName);
                sb.append(", ");
                sb.append("分享者账号：");
                sb.append(ksensorAttr.sharedFrom);
                sb.append(", ");
                sb.append("通道类型：");
                sb.append(ksensorAttr.nChanType);
                sb.append("]");
            }

            sb.append("\n");
            sb.append("}");
            sb.append("\n");
        }

        // The whole text goes out in one log call and is not trimmed, so it ends with "}\n";
        // logcat may cut a very long single entry.
        Log.e("devInfo", "设备列表: " + sb.toString());
    }
}
