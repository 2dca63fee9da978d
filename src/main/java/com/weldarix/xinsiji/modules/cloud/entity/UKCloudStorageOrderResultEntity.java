/*
 * Holds the outcome of a cloud storage order as seven unparsed strings: order number, a result
 * value, payment channel, currency, amount, date and a detail text. Each has a plain getter and
 * setter with no checks.
 */
package com.weldarix.xinsiji.modules.cloud.entity;

public class UKCloudStorageOrderResultEntity {

    /**
     * oerder_namuber : <string>
     * result : <string>
     * pay_channel :<string>
     * currency_type : <string>
     * pay_amount : <string>
     * pay_date : <string>
     * detail : <string>
     */

    private String oerder_namuber;
    /**
     * result is kept as text; nothing in this class maps its values to success or failure.
     */
    private String result;
    private String pay_channel;
    private String currency_type;
    private String pay_amount;
    private String pay_date;
    private String detail;

    /**
     * The accessors keep the field's spelling, oerder_namuber, so callers must use
     * getOerder_namuber and setOerder_namuber exactly.
     */
    public String getOerder_namuber() {
        return oerder_namuber;
    }

    public void setOerder_namuber(String oerder_namuber) {
        this.oerder_namuber = oerder_namuber;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    public void setPay_channel(String pay_channel) {
        this.pay_channel = pay_channel;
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

    public String getPay_date() {
        return pay_date;
    }

    public void setPay_date(String pay_date) {
        this.pay_date = pay_date;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
