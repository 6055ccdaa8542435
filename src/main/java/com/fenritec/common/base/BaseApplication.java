/*
 * Sets up process-wide services when the app starts. It stores the application Context for static
 * access, then initialises ARouter with a route table built from ROUTES, then the file downloader,
 * LitePal and Umeng statistics. The router step registers each route group by hand and then runs
 * ARouter's private afterInit again so the interceptor service is picked up. Statistics are only
 * pre-initialised unless both consent flags are already stored.
 */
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
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 应用入口：保存全局 Context，初始化路由、下载器与统计。
 */
public class BaseApplication extends Application {

    /**
     * Set in onCreate; getContext returns null before that, so static helpers such as ColorUtils
     * and AppUtils must not run earlier.
     */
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
        org.litepal.LitePal.initialize(this);
        initUmeng();
    }

    private void initRouter() {
        ARouter.init(this);
        // No class carries @Route, so no generated route table is found: the routes are added here,
        // one group per call, by path and group exactly as the callers spell them.
        ARouter.getInstance().addRouteGroup(new com.alibaba.android.arouter.routes.ARouter$$Group$$arouter());
        // Groups are keyed by the first path segment, and LinkedHashMap keeps the ROUTES order
        // both inside each group and across groups.
        Map<String, Map<String, Class<?>>> groups = new LinkedHashMap<>();
        for (String[] route : ROUTES) {
            Class<?> target;
            try {
                // Resolving by name needs no compile-time reference to the activity classes.
                target = Class.forName(route[1]);
            } catch (ClassNotFoundException e) {
                // 未编入本次构建的页面（app/pom.xml 的 app.excludes）没有路由
                continue;
            }
            // The group is the segment after the leading slash: "/main/RuleActivity" splits into
            // "", "main" and "RuleActivity", so index 1 is "main". Every path must start with a
            // slash for index 1 to be the first segment.
            String group = route[0].split("/")[1];
            if (!groups.containsKey(group)) groups.put(group, new LinkedHashMap<>());
            groups.get(group).put(route[0], target);
        }
        for (Map.Entry<String, Map<String, Class<?>>> group : groups.entrySet()) {
            // Each group gets its own loader, which fills ARouter's map with one ACTIVITY
            // RouteMeta per path, all with this group name; this is why the routes are bucketed by
            // group first.
            ARouter.getInstance().addRouteGroup(atlas -> {
                for (Map.Entry<String, Class<?>> route : group.getValue().entrySet()) {
                    // The path is both the map key and the RouteMeta path, so navigating with that
                    // exact string finds the activity. No parameter types are declared, and the
                    // priority is -1.
                    atlas.put(route.getKey(), RouteMeta.build(RouteType.ACTIVITY, route.getValue(),
                            route.getKey(), group.getKey(), null, -1, Integer.MIN_VALUE));
                }
            });
        }
        try {
            // The interceptor service is looked up when ARouter finishes its init; run that step again
            // now that the service is registered.
            Method afterInit = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                    .getDeclaredMethod("afterInit");
            // afterInit is private to ARouter's internal class, so setAccessible is needed; it is
            // static, hence the null receiver in invoke.
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        } catch (Exception e) {
            // Any reflection failure stops startup rather than leaving the router without its
            // interceptor service.
            throw new IllegalStateException(e);
        }
    }

    private void initUmeng() {
        // The channel is read from app meta-data under UMENG_CHANNEL and is passed unchanged to
        // both preInit and init.
        String channel = Utils.getAppMetaData("UMENG_CHANNEL");
        UMConfigure.preInit(this, UMENG_APPKEY, channel);
        // 同意用户协议与隐私政策之后才正式初始化统计
        if (SPUtils.getInstance().getBoolean("has_show_private", false)
                && SPUtils.getInstance().getBoolean("rule", false)) {
            // The flags are read once per start; if either one is false, only preInit has run, and
            // this method does not try init again later.
            UMConfigure.init(this, UMENG_APPKEY, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        }
    }

    /** 路由表：路径（分组为第一段，与调用方写法一致）→ 页面类名 */
    private static final String[][] ROUTES = {
            {"/splash/splash_activity", "com.fenritec.splash.activities.SplashWordActivity"},
            {"/main/main_activity", "com.fenritec.main.activities.MainActivity"},
            {"/main/RuleActivity", "com.fenritec.main.activities.RuleActivity"},
            {"/main/WordlistActivity", "com.fenritec.main.activities.WordlistActivity"},
            {"/main/GuessListActivity", "com.fenritec.main.activities.GuessListActivity"},
            {"/main/GuessPlayActivity", "com.fenritec.main.activities.GuessPlayActivity"},
            {"/main/TangshiActivity", "com.fenritec.main.activities.TangshiActivity"},
            {"/main/TangshiPlayActivity", "com.fenritec.main.activities.TangshiPlayActivity"},
            {"/main/xiangxingtujieActivity", "com.fenritec.main.activities.xiangxingtujieActivity"},
            {"/main/xiangxingtujiePlayActivity", "com.fenritec.main.activities.xiangxingtujiePlayActivity"},
            {"/main/xingshengziActivity", "com.fenritec.main.activities.xingshengziActivity"},
            {"/main/XingshengziPlayActivity", "com.fenritec.main.activities.XingshengziPlayActivity"},
            {"/main/XuexiehanziActivity", "com.fenritec.main.activities.XuexiehanziActivity"},
            {"/main/XuexiehanziPlayActivity", "com.fenritec.main.activities.XuexiehanziPlayActivity"},
            {"/main/ZitiyanbianActivity", "com.fenritec.main.activities.ZitiyanbianActivity"},
            {"/main/ZitiyanbianPlayActivity", "com.fenritec.main.activities.ZitiyanbianPlayActivity"},
            {"/main/XiangxingWebActivity", "com.fenritec.main.activities.XiangxingWebActivity"},
            {"/poetry/PoetryActivity", "com.fenritec.module_poetry.activity.PoetryActivity"},
            {"/poetry/PlayPoetryActivity", "com.fenritec.module_poetry.activity.PoetryPlayActivity"},
            {"/my/share_activity", "com.fenritec.my.activities.ShareActivity"},
            {"/my/contact_activity", "com.fenritec.my.activities.ContactActivity"},
            {"/my/private_activity", "com.fenritec.my.activities.PrivateActivity"},
            {"/my/mymain_activity", "com.fenritec.my.activities.MainMyActivity"},
            {"/my/BuyActivity", "com.fenritec.my.activities.BuyActivity"},
            {"/my/ReportActivity", "com.fenritec.my.activities.ReportActivity"},
            {"/listen/SchoolActivity", "com.fenritec.school.SchoolActivity"},
            {"/index/StudyActivity", "com.fenritec.index.activities.StudyActivity"},
            {"/exercises/ExercisesActivity", "com.fenritec.module_exercises.activities.ExercisesActivity"},
            {"/Lottery/LotteryActivity", "com.fenritec.lottery.LotteryActivity"},
            {"/RatPractise/RatPractiseActivity", "com.fenritec.ratpractise.activities.RatPractiseActivity"},
    };

    /**
     * The same key is given to both preInit and init.
     */
    private static final String UMENG_APPKEY = "UMENG_APPKEY_PLACEHOLDER";
}
