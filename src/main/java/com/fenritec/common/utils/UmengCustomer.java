/*
 * Forwards analytics events to Umeng's MobclickAgent only when the stored flags "has_show_private"
 * and "rule" were both true.
 */
package com.fenritec.common.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UmengCustomer {

    static String mTag="UmengCustomer";

    /**
     * Read once when the class loads, so later changes to the stored value are not seen until the
     * process restarts.
     */
    static boolean isShowPrivate=SPUtils.getInstance().getBoolean("has_show_private",false);

    static boolean isRule=SPUtils.getInstance().getBoolean("rule",false);

    public static void onEvent(Context context, String event){

        ZDLog.d(mTag,"isShowPrivate = "+isShowPrivate + "isRule="+isRule);

        if(isShowPrivate && isRule){
            MobclickAgent.onEvent(context,event);
        }

    }


}
