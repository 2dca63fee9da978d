/*
 * Names one device category with a description and the index that identifies it.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWDevCategory {
    public String      name;                        //分类名称
    public String      detail;                      //分类名称的具体信息描述
    /**
     * A String, like HWDevModel.categoryIndex, which names the category that a model belongs to.
     */
    public String      categoryIndex;               //设备分类索引

    @Override
    public String toString() {
        return "HWDevCategory{" +
                "name='" + name + '\'' +
                ", detail='" + detail + '\'' +
                ", categoryIndex='" + categoryIndex + '\'' +
                '}';
    }

}
