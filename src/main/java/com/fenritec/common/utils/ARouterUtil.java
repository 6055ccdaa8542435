/*
 * Builds ARouter navigation requests and holds the route path strings that name each screen,
 * grouped by module in nested classes. A caller passes one of the Constant paths to go, adds any
 * extras to the returned Postcard, and then starts the navigation itself. ARouter takes the first
 * path segment as the route group, so each path must match exactly, case included, the path the
 * target screen is registered under.
 */
package com.fenritec.common.utils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public class ARouterUtil {
    /**
     * Only builds the request; nothing opens until the caller calls navigation() on the returned
     * Postcard, which is also where extras such as the KEY strings below can be attached first.
     */
    public static Postcard go(String path) {
        return ARouter.getInstance().build(path);
    }

    // 路由
    public static class Constant {

        public static class Splash {
            public static final String SplashWordActivity = "/splash/splash_activity";
        }

        public static class Index {
            public static final String IndexActivity = "/index/index_activity";
            public static final String StudyActivity = "/index/StudyActivity";
            /**
             * KEY and KEYSTUDY have no leading slash, so they are not route paths; they are plain
             * key strings kept beside the index routes.
             */
            public static final String KEY = "index";
            public static final String KEYSTUDY = "study";
        }

        public static class Search {
            public static final String SearchActivity = "/search/search_activity";
        }

        public static class My {
            public static final String ShareActivity = "/my/share_activity";
            public static final String ContactActivity = "/my/contact_activity";
            public static final String PrivateActivity = "/my/private_activity";
            public static final String MyMainActivity = "/my/mymain_activity";
            public static final String RegistryActivity = "/my/RegistryActivity";
            public static final String BuyActivity = "/my/BuyActivity";
            public static final String ReportActivity = "/my/ReportActivity";
        }

        public static class DETAIL {

            public static final String DetailActivity = "/detail/detail_activity";
            public static final String CiZuActivity = "/detail/cizu_activity";
            public static final String IdiomActivity = "/detail/idiom_activity";
            /**
             * FROM_SEARCH_KEY and KEY are key strings, not routes, since ARouter paths must begin
             * with a slash.
             */
            public static final String FROM_SEARCH_KEY = "fromSearch";
            public static final String KEY = "zi";
        }

        public static class Main {
            public static final String MainActivity = "/main/main_activity";
            public static final String TangshiActivity = "/main/TangshiActivity";
            public static final String GuessList = "/main/GuessListActivity";
            public static final String GuessPlay = "/main/GuessPlayActivity";
            public static final String xiangxingtujieActivity = "/main/xiangxingtujieActivity";
            public static final String xiangxingtujiePlayActivity = "/main/xiangxingtujiePlayActivity";
            public static final String RuleActivity = "/main/RuleActivity";
            public static final String XuexiehanziActivity = "/main/XuexiehanziActivity";
            public static final String WordlistActivity = "/main/WordlistActivity";
            public static final String ZitiyanbianActivity = "/main/ZitiyanbianActivity";
            public static final String XuexiehanziPlayActivity = "/main/XuexiehanziPlayActivity";
            public static final String ZitiyanbianPlayActivity = "/main/ZitiyanbianPlayActivity";
            public static final String XiangxingWeb = "/main/XiangxingWebActivity";
            public static final String VideoXiangxing = "/main/VideoXiangxingWebActivity";
            public static final String xingshengziActivity = "/main/xingshengziActivity";
            public static final String XingshengziPlayActivity = "/main/XingshengziPlayActivity";
            public static final String TangshiPlayActivity = "/main/TangshiPlayActivity";
        }

        public static class Poetry {
            public static final String PoetryActivity = "/poetry/PoetryActivity";
            public static final String PlayPoetryActivity = "/poetry/PlayPoetryActivity";
        }

        public static class School {
            /**
             * The group segment here is "listen", not "school", so this route sits in the "listen"
             * group whatever its class name.
             */
            public static final String SchoolActivity = "/listen/SchoolActivity";
        }

        public static class Exercises {
            public static final String ExercisesActivity = "/exercises/ExercisesActivity";
        }


        public static class Lottery {
            /**
             * Paths are matched as exact strings, so the capital letters in "/Lottery/" and
             * "/RatPractise/" must match the registered route.
             */
            public static final String LotteryActivity = "/Lottery/LotteryActivity";
        }

        public static class RatPractise {
            public static final String RatPractiseActivity = "/RatPractise/RatPractiseActivity";
        }
    }

}
