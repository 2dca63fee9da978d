/*
 * Holds the result of a login as public fields that are read and written directly, with a toString
 * that prints them all, the token included.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWLoginRes {
    public String nickname; // 昵称，string
    public int userValue ; // 积分数，int
    public int userDiamons; // 钻石数量, int
    public int userSuns; // 小太阳数量, int
    public int userMoons; // 小月亮数量, int
    public int userStars; // 小星星数量, int
    public String email; // 注册时邮箱帐号, string
    public String mobile;// 注册时电话号码, string
    public String token; // 验证令牌,string

    /**
     * Starts every string as an empty string instead of null, so a fresh result can be compared or
     * printed without null checks; the int zeros only repeat Java's defaults.
     */
    public HWLoginRes() {
        nickname = "";
        userValue = 0;
        userDiamons = 0;
        userSuns = 0;
        userMoons = 0;
        userStars = 0;
        email = "";
        mobile = "";
        token = "";
    }

    @Override
    public String toString() {
        return "HWLoginRes{" +
                "nickname='" + nickname + '\'' +
                ", userValue=" + userValue +
                ", userDiamons=" + userDiamons +
                ", userSuns=" + userSuns +
                ", userMoons=" + userMoons +
                ", userStars=" + userStars +
                ", email='" + email + '\'' +
                ", mobile='" + mobile + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
