/*
 * Holds one payment log entry as four unparsed strings, from order number to amount, each with a
 * getter and a setter. No toString is declared, so printing an instance gives the default Object
 * form.
 */
package com.weldarix.xinsiji.modules.cloud.entity;

public class UKCloudPayLogEntity {

    /**
     * order_number : <string>
     * pay_date : <string>
     * currency_type :<string>
     * pay_amount : <string>
     */

    private String order_number;
    private String pay_date;
    private String currency_type;
    /**
     * The amount is text, so any arithmetic needs parsing by the caller, and an empty or null
     * value is passed through as it is.
     */
    private String pay_amount;

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getPay_date() {
        return pay_date;
    }

    public void setPay_date(String pay_date) {
        this.pay_date = pay_date;
    }

    public String getCurrency_type() {
        return currency_type;
    }

    public void setCurrency_type(String currency_type) {
        this.currency_type = currency_type;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }
}
