package com.fenritec.common.base;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.fenritec.common.utils.SPUtils;
import com.fenritec.common.utils.Utils;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Method;

/**
 * 应用入口：保存全局 Context，初始化路由、下载器与统计。
 */
public class BaseApplication extends Application {

    private static Context context;
    /** 最近一次退到后台（onStop / 返回）的时间，BaseCompatActivity.onRestart 据此决定是否重开开屏页 */
    public static long lastTime;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        initRouter();
        FileDownloader.setup(this);
        initUmeng();
    }

    private void initRouter() {
        ARouter.init(this);
        // No class carries @Route, so no generated route table is found: the routes are added here,
        // one group per call, by path and group exactly as the callers spell them.
        ARouter.getInstance().addRouteGroup(new com.alibaba.android.arouter.routes.ARouter$$Group$$arouter());
        addGroup(new String[]{"/splash/splash_activity"},
                com.fenritec.splash.activities.SplashWordActivity.class);
        addGroup(new String[]{"/main/main_activity"},
                com.fenritec.main.activities.MainActivity.class);
        try {
            // The interceptor service is looked up when ARouter finishes its init; run that step again
            // now that the service is registered.
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                    .getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** paths[i] is routed to classes[i]; all paths share the group of the first one. */
    private static void addGroup(String[] paths, Class<?>... classes) {
        String group = paths[0].split("/")[1];
        ARouter.getInstance().addRouteGroup(atlas -> {
            for (int i = 0; i < paths.length; i++) {
                atlas.put(paths[i], RouteMeta.build(RouteType.ACTIVITY, classes[i], paths[i], group, null, -1, Integer.MIN_VALUE));
            }
        });
    }

    private void initUmeng() {
        String channel = Utils.getAppMetaData("UMENG_CHANNEL");
        UMConfigure.preInit(this, UMENG_APPKEY, channel);
        // 同意用户协议与隐私政策之后才正式初始化统计
        if (SPUtils.getInstance().getBoolean("has_show_private", false)
                && SPUtils.getInstance().getBoolean("rule", false)) {
            UMConfigure.init(this, UMENG_APPKEY, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
    }

    private static final String UMENG_APPKEY = "UMENG_APPKEY_PLACEHOLDER";
}
