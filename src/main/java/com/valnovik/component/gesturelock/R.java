package com.valnovik.component.gesturelock;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int color_finger_on_inner_circle = 2130968839;
        public static final int color_finger_on_outer_circle = 2130968840;
        public static final int color_finger_on_outer_inner_circle = 2130968841;
        public static final int color_finger_up_match_inner_circle = 2130968842;
        public static final int color_finger_up_match_outer_circle = 2130968843;
        public static final int color_finger_up_match_outer_inner_circle = 2130968844;
        public static final int color_finger_up_un_match_inner_circle = 2130968845;
        public static final int color_finger_up_un_match_outer_circle = 2130968846;
        public static final int color_finger_up_un_match_outer_inner_circle = 2130968847;
        public static final int color_no_finger_inner_circle = 2130968848;
        public static final int color_no_finger_outer_circle = 2130968849;
        public static final int color_no_finger_outer_inner_circle = 2130968850;
        public static final int color_no_select = 2130968851;
        public static final int color_selected = 2130968852;
        public static final int count = 2130968891;
        public static final int display_view_count = 2130968926;
        public static final int finger_on_path_color = 2130968997;
        public static final int finger_up_match_path_color = 2130968998;
        public static final int finger_up_un_match_path_color = 2130968999;
        public static final int isShowArrow = 2130969097;
        public static final int no_finger_stroke_width = 2130969338;
        public static final int path_alpha = 2130969368;
        public static final int path_width = 2130969370;
        public static final int rate_arrow = 2130969405;
        public static final int rate_finger_on_inner_circle = 2130969406;
        public static final int rate_finger_up_match_inner_circle = 2130969407;
        public static final int rate_finger_up_un_match_inner_circle = 2130969408;
        public static final int rate_no_finger_inner_circle = 2130969409;
        public static final int stroke_width_finger_on_inner_circle = 2130969574;
        public static final int stroke_width_finger_on_outer_circle = 2130969575;
        public static final int stroke_width_finger_up_match_inner_circle = 2130969576;
        public static final int stroke_width_finger_up_match_outer_circle = 2130969577;
        public static final int stroke_width_finger_up_un_match_inner_circle = 2130969578;
        public static final int stroke_width_finger_up_un_match_outer_circle = 2130969579;
        public static final int stroke_width_no_finger_inner_circle = 2130969580;
        public static final int stroke_width_no_finger_outer_circle = 2130969581;
        public static final int stroke_width_no_select = 2130969582;
        public static final int stroke_width_selected = 2130969583;
        public static final int style_finger_on_inner_circle = 2130969585;
        public static final int style_finger_on_outer_circle = 2130969586;
        public static final int style_finger_up_match_inner_circle = 2130969587;
        public static final int style_finger_up_match_outer_circle = 2130969588;
        public static final int style_finger_up_un_match_inner_circle = 2130969589;
        public static final int style_finger_up_un_match_outer_circle = 2130969590;
        public static final int style_no_finger_inner_circle = 2130969591;
        public static final int style_no_finger_outer_circle = 2130969592;
        public static final int style_no_select = 2130969593;
        public static final int style_selected = 2130969594;
        public static final int tryTimes = 2130969787;

        private attr() {
        }
    }

    public static final class color {
        public static final int colorAccent = 2131099740;
        public static final int colorPrimary = 2131099743;
        public static final int colorPrimaryDark = 2131099744;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_about = 2131230858;
        public static final int ic_check = 2131230860;
        public static final int ic_launcher_background = 2131230867;
        public static final int ic_launcher_foreground = 2131230868;
        public static final int ic_return = 2131230875;
        public static final int ic_test = 2131230876;

        private drawable() {
        }
    }

    public static final class id {
        public static final int btn_set = 2131296459;
        public static final int btn_verify = 2131296462;
        public static final int l_display_view = 2131296737;
        public static final int l_gesture_view = 2131296738;
        public static final int l_lock_view = 2131296739;
        public static final int style_fill = 2131297038;
        public static final int style_stroke = 2131297039;
        public static final int style_stroke_and_fill = 2131297040;
        public static final int tv_hint = 2131297151;
        public static final int tv_setting_hint = 2131297178;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_gesture_sample = 2131492907;
        public static final int activity_lock_setting = 2131492910;
        public static final int activity_lock_verify = 2131492911;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623974;
        public static final int ic_launcher_round = 2131623975;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820632;
        public static final int gesture_set_pwd = 2131820699;

        private string() {
        }
    }

    public static final class styleable {
        public static final int GestureLockDisplayViews_color_no_select = 0;
        public static final int GestureLockDisplayViews_color_selected = 1;
        public static final int GestureLockDisplayViews_display_view_count = 2;
        public static final int GestureLockDisplayViews_stroke_width_no_select = 3;
        public static final int GestureLockDisplayViews_stroke_width_selected = 4;
        public static final int GestureLockDisplayViews_style_no_select = 5;
        public static final int GestureLockDisplayViews_style_selected = 6;
        public static final int GestureLockViewGroup_color_finger_on_inner_circle = 0;
        public static final int GestureLockViewGroup_color_finger_on_outer_circle = 1;
        public static final int GestureLockViewGroup_color_finger_on_outer_inner_circle = 2;
        public static final int GestureLockViewGroup_color_finger_up_match_inner_circle = 3;
        public static final int GestureLockViewGroup_color_finger_up_match_outer_circle = 4;
        public static final int GestureLockViewGroup_color_finger_up_match_outer_inner_circle = 5;
        public static final int GestureLockViewGroup_color_finger_up_un_match_inner_circle = 6;
        public static final int GestureLockViewGroup_color_finger_up_un_match_outer_circle = 7;
        public static final int GestureLockViewGroup_color_finger_up_un_match_outer_inner_circle = 8;
        public static final int GestureLockViewGroup_color_no_finger_inner_circle = 9;
        public static final int GestureLockViewGroup_color_no_finger_outer_circle = 10;
        public static final int GestureLockViewGroup_color_no_finger_outer_inner_circle = 11;
        public static final int GestureLockViewGroup_count = 12;
        public static final int GestureLockViewGroup_finger_on_path_color = 13;
        public static final int GestureLockViewGroup_finger_up_match_path_color = 14;
        public static final int GestureLockViewGroup_finger_up_un_match_path_color = 15;
        public static final int GestureLockViewGroup_isShowArrow = 16;
        public static final int GestureLockViewGroup_no_finger_stroke_width = 17;
        public static final int GestureLockViewGroup_path_alpha = 18;
        public static final int GestureLockViewGroup_path_width = 19;
        public static final int GestureLockViewGroup_rate_arrow = 20;
        public static final int GestureLockViewGroup_rate_finger_on_inner_circle = 21;
        public static final int GestureLockViewGroup_rate_finger_up_match_inner_circle = 22;
        public static final int GestureLockViewGroup_rate_finger_up_un_match_inner_circle = 23;
        public static final int GestureLockViewGroup_rate_no_finger_inner_circle = 24;
        public static final int GestureLockViewGroup_stroke_width_finger_on_inner_circle = 25;
        public static final int GestureLockViewGroup_stroke_width_finger_on_outer_circle = 26;
        public static final int GestureLockViewGroup_stroke_width_finger_up_match_inner_circle = 27;
        public static final int GestureLockViewGroup_stroke_width_finger_up_match_outer_circle = 28;
        public static final int GestureLockViewGroup_stroke_width_finger_up_un_match_inner_circle = 29;
        public static final int GestureLockViewGroup_stroke_width_finger_up_un_match_outer_circle = 30;
        public static final int GestureLockViewGroup_stroke_width_no_finger_inner_circle = 31;
        public static final int GestureLockViewGroup_stroke_width_no_finger_outer_circle = 32;
        public static final int GestureLockViewGroup_style_finger_on_inner_circle = 33;
        public static final int GestureLockViewGroup_style_finger_on_outer_circle = 34;
        public static final int GestureLockViewGroup_style_finger_up_match_inner_circle = 35;
        public static final int GestureLockViewGroup_style_finger_up_match_outer_circle = 36;
        public static final int GestureLockViewGroup_style_finger_up_un_match_inner_circle = 37;
        public static final int GestureLockViewGroup_style_finger_up_un_match_outer_circle = 38;
        public static final int GestureLockViewGroup_style_no_finger_inner_circle = 39;
        public static final int GestureLockViewGroup_style_no_finger_outer_circle = 40;
        public static final int GestureLockViewGroup_tryTimes = 41;
        public static final int[] GestureLockDisplayViews = new int[]{
                2130968851,
                2130968852,
                2130968926,
                2130969582,
                2130969583,
                2130969593,
                2130969594};
        public static final int[] GestureLockViewGroup = new int[]{
                2130968839,
                2130968840,
                2130968841,
                2130968842,
                2130968843,
                2130968844,
                2130968845,
                2130968846,
                2130968847,
                2130968848,
                2130968849,
                2130968850,
                2130968891,
                2130968997,
                2130968998,
                2130968999,
                2130969097,
                2130969338,
                2130969368,
                2130969370,
                2130969405,
                2130969406,
                2130969407,
                2130969408,
                2130969409,
                2130969574,
                2130969575,
                2130969576,
                2130969577,
                2130969578,
                2130969579,
                2130969580,
                2130969581,
                2130969585,
                2130969586,
                2130969587,
                2130969588,
                2130969589,
                2130969590,
                2130969591,
                2130969592,
                2130969787};

        private styleable() {
        }
    }
}
