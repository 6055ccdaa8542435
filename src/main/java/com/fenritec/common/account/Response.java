package com.fenritec.common.account;

/** Account answer: data is the JWT on sign-in; code 1124 on Islogin means the session was kicked. */
public class Response {
    public int code;
    public String msg;
    public String data;

    public int getCode() { return code; }
    public String getData() { return data; }
}
