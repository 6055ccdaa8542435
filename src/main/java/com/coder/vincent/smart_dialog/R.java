package com.coder.vincent.smart_dialog;

public final class R {
    private R() {}

    public static final class color {
        public static final int colorAccent = 2131034161;
        public static final int colorPrimary;
        public static final int colorPrimaryDark = 2131034163;

        public static final int default_cancel_btn_color = 2131034170;
        public static final int default_edt_hint_color = 2131034171;
        public static final int default_text_color = 2131034172;

        public static final int smart_show_edt_cursor_color = 2131034408;
        public static final int smart_show_light_gray = 2131034409;

        static {
            colorPrimary = 2131034162;
        }

        private color() {}
    }

    public static final class drawable {

        public static final int smart_show_circle_choose;

        public static final int smart_show_circle_unchoose;

        public static final int smart_show_cube_choose;
        public static final int smart_show_cube_unchoose;
        public static final int smart_show_dialog_btn_bg = 2131166008;
        public static final int smart_show_edt_cursor_drawable = 2131166009;
        public static final int smart_show_input_clear = 2131166010;
        public static final int smart_show_loading_anim = 2131166011;
        public static final int smart_show_loading_bg = 2131166012;
        public static final int smart_show_loading_img = 2131166013;
        public static final int smart_show_round_dialog_bg = 2131166014;
        public static final int smart_show_round_edt_bg = 2131166015;

        static {
            smart_show_circle_choose = 2131166004;
            smart_show_circle_unchoose = 2131166005;
            smart_show_cube_choose = 2131166006;
            smart_show_cube_unchoose = 2131166007;
        }

        private drawable() {}
    }

    public static final class id {
        public static final int list_item = 2131231300;

        public static final int separator_between_btn;

        public static final int smartShowLoadingPart;

        public static final int smart_show_clear_input;

        public static final int smart_show_dialog_body_wrapper;

        public static final int smart_show_dialog_cancel_btn;

        public static final int smart_show_dialog_confirm_btn;

        public static final int smart_show_dialog_confirm_delay_btn;

        public static final int smart_show_dialog_message_view;

        public static final int smart_show_dialog_title_view;

        public static final int smart_show_error_tip;

        public static final int smart_show_error_tip_line;

        public static final int smart_show_input_count_mark;

        public static final int smart_show_input_edt;
        public static final int smart_show_list_view;

        public static final int smart_show_loading_message_view;

        public static final int smart_show_loading_progress_bar;

        public static final int smart_show_num_unit;
        public static final int smart_show_num_unit_left_parentheses;
        public static final int smart_show_num_unit_right_parentheses;

        static {
            separator_between_btn = 2131231585;
            smartShowLoadingPart = 2131231596;
            smart_show_clear_input = 2131231597;
            smart_show_dialog_body_wrapper = 2131231598;
            smart_show_dialog_cancel_btn = 2131231599;
            smart_show_dialog_confirm_btn = 2131231600;
            smart_show_dialog_confirm_delay_btn = 2131231601;
            smart_show_dialog_message_view = 2131231602;
            smart_show_dialog_title_view = 2131231603;
            smart_show_error_tip = 2131231604;
            smart_show_error_tip_line = 2131231605;
            smart_show_input_count_mark = 2131231606;
            smart_show_input_edt = 2131231607;
            smart_show_list_view = 2131231608;
            smart_show_loading_message_view = 2131231609;
            smart_show_loading_progress_bar = 2131231610;
            smart_show_num_unit = 2131231611;
            smart_show_num_unit_left_parentheses = 2131231612;
            smart_show_num_unit_right_parentheses = 2131231613;
        }

        private id() {}
    }

    public static final class layout {

        public static final int list_item_choice;

        public static final int list_item_click;

        public static final int smart_show_choose_list_dialog;

        public static final int smart_show_click_list_dialog;
        public static final int smart_show_ensure_dialog;

        public static final int smart_show_input_num;

        public static final int smart_show_input_text_dialog;

        public static final int smart_show_loading_dialog;
        public static final int smart_show_notification_dialog;

        static {
            list_item_choice = 2131427485;
            list_item_click = 2131427486;
            smart_show_choose_list_dialog = 2131427564;
            smart_show_click_list_dialog = 2131427566;
            smart_show_ensure_dialog = 2131427568;
            smart_show_input_num = 2131427569;
            smart_show_input_text_dialog = 2131427570;
            smart_show_loading_dialog = 2131427571;
            smart_show_notification_dialog = 2131427572;
        }

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131820573;

        private string() {}
    }

    public static final class style {

        public static final int smart_show_dialog;
        public static final int smart_show_dialog_button = 2131886842;
        public static final int smart_show_no_dim_dialog;

        static {
            smart_show_dialog = 2131886841;
            smart_show_no_dim_dialog = 2131886843;
        }

        private style() {}
    }
}
