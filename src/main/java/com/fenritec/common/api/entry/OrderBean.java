/*
 * Holder that Gson fills from the order answer's data; callers only read it, through the getters.
 */
package com.fenritec.common.api.entry;

import com.google.gson.annotations.SerializedName;

/** createOrder's data: the WeChat pay request fields plus the order id. */
public class OrderBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    /**
     * The JSON key is package, a Java keyword, so the field takes another name and SerializedName
     * maps the key back to it; without the annotation Gson leaves packageX null.
     */
    @SerializedName("package")
    private String packageX;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String orderid;

    public String getAppid() { return appid; }
    public String getPartnerid() { return partnerid; }
    public String getPrepayid() { return prepayid; }
    public String getPackageX() { return packageX; }
    public String getNoncestr() { return noncestr; }
    public String getTimestamp() { return timestamp; }
    public String getSign() { return sign; }
    public String getOrderid() { return orderid; }
}
