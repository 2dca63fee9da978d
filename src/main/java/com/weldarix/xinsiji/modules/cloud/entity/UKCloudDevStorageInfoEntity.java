/*
 * Carries one device's cloud storage consumption entry as plain strings, dates and amounts
 * included. Each field has a getter and a setter, and toString gives a single-line form; nothing
 * here parses or checks the values.
 */
package com.weldarix.xinsiji.modules.cloud.entity;

public class UKCloudDevStorageInfoEntity {

    /**
     * consume_date : <string>
     * dev_id : <string>
     * pricetype : <string>
     * consume_amount : <string>
     * storage_expire	:<string>
     * storage_test	:<string>
     */

    private String consume_date;
    /**
     * Field names keep the snake_case keys listed in the block comment above, and the accessors
     * repeat them, so renaming a field breaks that one-to-one match.
     */
    private String dev_id;
    private String pricetype;
    private String consume_amount;
    private String storage_expire;
    /**
     * storage_test is declared last but its accessors come first in the class; toString still
     * prints it last.
     */
    private String storage_test;

    public String getStorage_test() {
        return storage_test;
    }

    public void setStorage_test(String storage_test) {
        this.storage_test = storage_test;
    }

    public String getConsume_date() {
        return consume_date;
    }

    public void setConsume_date(String consume_date) {
        this.consume_date = consume_date;
    }

    public String getDev_id() {
        return dev_id;
    }

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public String getPricetype() {
        return pricetype;
    }

    public void setPricetype(String pricetype) {
        this.pricetype = pricetype;
    }

    public String getConsume_amount() {
        return consume_amount;
    }

    public void setConsume_amount(String consume_amount) {
        this.consume_amount = consume_amount;
    }

    public String getStorage_expire() {
        return storage_expire;
    }

    public void setStorage_expire(String storage_expire) {
        this.storage_expire = storage_expire;
    }

    @Override
    public String toString() {
        // Prints all six fields in declaration order, each single-quoted, with a null field shown
        // as 'null'.
        return "UKCloudDevStorageInfoEntity{" +
                "consume_date='" + consume_date + '\'' +
                ", dev_id='" + dev_id + '\'' +
                ", pricetype='" + pricetype + '\'' +
                ", consume_amount='" + consume_amount + '\'' +
                ", storage_expire='" + storage_expire + '\'' +
                ", storage_test='" + storage_test + '\'' +
                '}';
    }
}
