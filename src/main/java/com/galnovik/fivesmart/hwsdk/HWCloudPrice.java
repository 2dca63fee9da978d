/*
 * One cloud storage package price entry with its currency, unit and sell prices, sell type and a
 * selection flag.
 */
package com.galnovik.fivesmart.hwsdk;

/**
 * 套餐价格信息
 */
public class HWCloudPrice {
    public String priceType;                //套餐类型
    public String currency;                 //货币名称
    /**
     * The prices are ints with no scaling here, so a value of 1999 prints as 1999.
     */
    public int unitPrice;                   //商品单价
    public int sellPrice;                   //商品寄售价
    public int sellType;                    //商品寄售类型，1：列入反馈寄售，2：列入交易寄售
    /**
     * A boolean with no initializer, so new entries start unselected until a caller sets this to
     * true.
     */
    public boolean select;                  //true 选中该类型

    @Override
    public String toString() {
        return "HWCloudPrice{" +
                "priceType='" + priceType + '\'' +
                ", currency='" + currency + '\'' +
                ", unitPrice=" + unitPrice +
                ", sellPrice=" + sellPrice +
                ", sellType=" + sellType +
                ", select=" + select +
                '}';
    }
}
