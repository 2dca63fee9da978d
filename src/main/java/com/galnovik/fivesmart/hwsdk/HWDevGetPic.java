package com.galnovik.fivesmart.hwsdk;

/**
 * One picture request of a bulk fetch; the fields match the arguments of HwsdkDevGetPic.
 */
public class HWDevGetPic {
    public int      nPicType        = 0;               //图片类型 1-预览图 2-报警图
    public int      nAlmType        = 0;               //报警类型
    public int      nChannel        = 0;               //通道号
    public String   strName         = "";              //图片名称

    @Override
    public String toString() {
        return "HWDevGetPic{" +
                "nPicType=" + nPicType +
                ", nAlmType=" + nAlmType +
                ", nChannel=" + nChannel +
                ", strName='" + strName + '\'' +
                '}';
    }
}
