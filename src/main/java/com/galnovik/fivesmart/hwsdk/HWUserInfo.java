/*
 * Holds the profile and branding values of a user account as public fields. Text values start as
 * empty strings, and the three byte arrays are allocated at fixed sizes, so none of these fields
 * is null in a new instance. toString prints every field and prints each array byte by byte.
 */
package com.galnovik.fivesmart.hwsdk;

import java.util.Arrays;

public class HWUserInfo {
    public String  brand ="";// 品牌标识
    public String  oemInc ="";// 运营商（API服务提供商）
    public String  oemLogo ="";    // Logo url
    public String  address ="";    // 通信地址
    public String  url ="";  // oem 官网
    public String  call ="";    // 电话
    public String  fax ="";    // 传真
    public String  post ="";    // 邮编
    public String  lang ="";    // 语言
    public String  oemEshopurl ="";    // Eshop url
    public String  email ="";    // 邮箱地址
    public String  status ="";    // 状态
    public String  oemAppname ="";    // 名称
    public String  oemNewversion ="";    // 最新版本
    public String  oemdownloadurl ="";    // 下载地址
    public String  oemHelpUrl ="";    // 帮助url
    public String  oemAboutUrl ="";    // 关于url
    public String  updateInfo ="";    // 更新信息
    public String nickname = ""; //昵称,string
    public int pntq = 0; //cms 号码,int
    /**
     * Fixed at 48 bytes here, as is nightScheme; anything copied into either array must fit that
     * length, or the array must be replaced.
     */
    public byte[] dayScheme = new byte[48]; //日配置(布防)
    public byte[] nightScheme= new byte[48]; // 晚配置(撤防)
    /**
     * 16 bytes, the size of an MD5 digest, held as raw bytes rather than a hex string; all zeros
     * until set.
     */
    public byte[] headJpgMd5= new byte[16];// 头像jpg的md5码
    public String headJpgUrl = ""; //头像jpg地址

    @Override
    public String toString() {
        // Arrays.toString writes out the 112 bytes of the three arrays as separate numbers after
        // the string fields.
        return "HWUserInfo{" +
                "brand='" + brand + '\'' +
                ", oemInc='" + oemInc + '\'' +
                ", oemLogo='" + oemLogo + '\'' +
                ", address='" + address + '\'' +
                ", url='" + url + '\'' +
                ", call='" + call + '\'' +
                ", fax='" + fax + '\'' +
                ", post='" + post + '\'' +
                ", lang='" + lang + '\'' +
                ", oemEshopurl='" + oemEshopurl + '\'' +
                ", email='" + email + '\'' +
                ", status='" + status + '\'' +
                ", oemAppname='" + oemAppname + '\'' +
                ", oemNewversion='" + oemNewversion + '\'' +
                ", oemdownloadurl='" + oemdownloadurl + '\'' +
                ", oemHelpUrl='" + oemHelpUrl + '\'' +
                ", oemAboutUrl='" + oemAboutUrl + '\'' +
                ", updateInfo='" + updateInfo + '\'' +
                ", nickname='" + nickname + '\'' +
                ", pntq=" + pntq +
                ", dayScheme=" + Arrays.toString(dayScheme) +
                ", nightScheme=" + Arrays.toString(nightScheme) +
                ", headJpgMd5=" + Arrays.toString(headJpgMd5) +
                ", headJpgUrl='" + headJpgUrl + '\'' +
                '}';
    }
}
