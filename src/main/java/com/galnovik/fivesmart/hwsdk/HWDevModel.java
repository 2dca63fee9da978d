/*
 * One device model: names, maker, factory, category and model indexes, picture URL and alias, plus
 * hardware and software capability objects.
 */
package com.galnovik.fivesmart.hwsdk;

/**
 * 设备型号
 */
public class HWDevModel {
    public String             modelName;                    //具体的设备型号
    public String             manufacture;                  //生产厂商
    /**
     * Refers to HWDevCategory.categoryIndex by its String value; nothing here checks that the
     * category exists.
     */
    public String             categoryIndex;                //该设备型号属于的分类索引
    public String             modelIndex;                   //该设备型号的索引
    public String             modelSecret;                  //设备型号之间的隐藏差异属性
    public String             cpuModel;                     //cpu型号
    public String             factory;                      //生产工厂
    public String             pictureUrl;                   //设备图片对应的Url
    public String             modelAlias;                   //设备型号别名
    /**
     * Both capability objects start null; toString then prints 'null' or the nested object's own
     * text.
     */
    public HWDevHwCapability  mHWDevHwCapability   =  null; //设备型号硬件能力
    public HWDevSwCapability  mHWDevSwCapability   =  null; //设备型号软件能力

    @Override
    public String toString() {
        // Every string is printed in full, modelSecret included.
        return "HWDevModel{" +
                "modelName='" + modelName + '\'' +
                ", manufacture='" + manufacture + '\'' +
                ", categoryIndex='" + categoryIndex + '\'' +
                ", modelIndex='" + modelIndex + '\'' +
                ", modelSecret='" + modelSecret + '\'' +
                ", cpuModel='" + cpuModel + '\'' +
                ", factory='" + factory + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", modelAlias='" + modelAlias + '\'' +
                ", mHWDevHwCapability=" + mHWDevHwCapability +
                ", mHWDevSwCapability=" + mHWDevSwCapability +
                '}';
    }
}
