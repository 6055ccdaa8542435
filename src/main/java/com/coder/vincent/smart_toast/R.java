package com.coder.vincent.smart_toast;

public final class R {
    private R() {}

    public static final class anim {
        public static final int emotion_toast_enter = 2130772000;
        public static final int emotion_toast_exit = 2130772001;

        private anim() {}
    }

    public static final class color {
        public static final int colorAccent = 2131034161;
        public static final int colorPrimary = 2131034162;
        public static final int colorPrimaryDark = 2131034163;

        private color() {}
    }

    public static final class drawable {
        public static final int ic_smart_toast_complete;
        public static final int ic_smart_toast_error;
        public static final int ic_smart_toast_fail;
        public static final int ic_smart_toast_forbid;
        public static final int ic_smart_toast_info;
        public static final int ic_smart_toast_success;
        public static final int ic_smart_toast_wait;
        public static final int ic_smart_toast_warning;
        public static final int vincent_series_smart_toast_default_bg;

        static {
            ic_smart_toast_complete = 2131165758;
            ic_smart_toast_error = 2131165759;
            ic_smart_toast_fail = 2131165760;
            ic_smart_toast_forbid = 2131165761;
            ic_smart_toast_info = 2131165762;
            ic_smart_toast_success = 2131165763;
            ic_smart_toast_wait = 2131165764;
            ic_smart_toast_warning = 2131165765;
            vincent_series_smart_toast_default_bg = 2131166076;
        }

        private drawable() {}
    }

    public static final class id {

        public static final int emotion_icon;

        public static final int emotion_message;
        public static final int smart_toast_message;
        public static final int vincent_series_custom_toast_msg = 2131231876;

        static {
            emotion_icon = 2131230989;
            emotion_message = 2131230990;
            smart_toast_message = 2131231614;
        }

        private id() {}
    }

    public static final class layout {
        public static final int smart_show_classic_toast;

        public static final int smart_show_emotion_toast;

        static {
            smart_show_classic_toast = 2131427565;
            smart_show_emotion_toast = 2131427567;
        }

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131820573;

        private string() {}
    }

    public static final class style {

        public static final int vincent_series_dialog_toast_style;
        public static final int vincent_series_emotion_toast_anim = 2131886847;

        static {
            vincent_series_dialog_toast_style = 2131886846;
        }

        private style() {}
    }
}
