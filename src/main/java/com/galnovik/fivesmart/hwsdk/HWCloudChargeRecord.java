/*
 * Plain holder for one cloud storage charge: a payment, a consumption for a device and a package
 * expiry. No field has an initializer, so strings start null and amounts start 0.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWCloudChargeRecord {

    public String payDate;                  //交易时间
    public String payCurrencyType;          //交易货币
    /**
     * The payment and consumption amounts are whole ints; no unit or scale is applied here, so
     * conversions belong to the caller.
     */
    public int payAmount;                   //交易金额
    public String consume_date;             //消费时间
    public String dev_id;                   //设备id
    public int consume_amount;              //消费金额
    public String storage_expire;           //存储到期时间
    public String priceType;                //购买套餐类型

    @Override
    public String toString() {
        // Prints the fields in declaration order with strings in quotes, so unset strings appear
        // as 'null'.
        return "HWCloudChargeRecord{" +
                "payDate='" + payDate + '\'' +
                ", payCurrencyType='" + payCurrencyType + '\'' +
                ", payAmount=" + payAmount +
                ", consume_date='" + consume_date + '\'' +
                ", dev_id='" + dev_id + '\'' +
                ", consume_amount=" + consume_amount +
                ", storage_expire='" + storage_expire + '\'' +
                ", priceType='" + priceType + '\'' +
                '}';
    }
}
