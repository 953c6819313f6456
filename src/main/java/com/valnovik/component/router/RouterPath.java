/*
 * Holds the route path strings shared by RouterManager and the routed screens. Each is built as a
 * module prefix plus a screen name, so Main.MAIN_ACTIVITY becomes "/main/MainActivity".
 */
package com.valnovik.component.router;

public class RouterPath {

    /**
     * Prefix for routes that belong to the common module itself.
     */
    private static final String BASE = "/common";

    /**
     * Resolves to "/common/ContainerActivity". RouterManager.goFragment always routes here and
     * names the fragment in an extra.
     */
    public static final String CONTAINER_ACTIVITY = BASE + "/ContainerActivity";
    /**
     * 定义路由Path规则：
     *   path = /<modulename>/modelActivity
     *   group = <modulename>
     */
    public static class Main {
        /**
         * Each nested class keeps its prefix private, so callers only ever use the finished
         * constants.
         */
        private static final String MAIN = "/main";

        public static final String MAIN_ACTIVITY = MAIN + "/MainActivity";
        public static final String AD_ACTIVITY = MAIN + "/ADActivity";
        public static final String SPLASH_ACTIVITY = MAIN + "/SplashActivity";

    }

    public static class Login {
        private static final String LOGIN = "/login";

        public static final String LOGIN_ACTIVITY = LOGIN + "/LoginActivity";
        public static final String REGIST_ACTIVITY = LOGIN + "/RegistActivity";
        public static final String FORGET_PWD_ACTIVITY = LOGIN + "/ForgetPwdActivity";
    }

    public static class Home {
        private static final String HOME = "/home";

        /**
         * Fragment destinations use the same scheme as activities, so one prefix per module serves
         * both.
         */
        public static final String HOME_FRAGMENT = HOME + "/HomeFragment";
        public static final String SEARCH_ACTIVITY = HOME + "/SearchActivity";
    }

    public static class Work {
        private static final String WORK = "/work";

        /**
         * Resolves to "/work/Work", which has no Activity or Fragment suffix, unlike most other
         * entries.
         */
        public static final String PAGER_WORK = WORK + "/Work";
    }

    public static class Msg {
        private static final String MSG = "/msg";
        public static final String PAGER_MSG = MSG + "/Msg";

        public static final String RCE_IM = MSG + "/RceIM";
        public static final String FUNCTION_TIM = MSG + "/Tim";
    }

    public static class User {
        private static final String USER = "/user";
        public static final String MINE_FRAGMENT = USER + "/MineFragment";
        public static final String My_INFO_FRAGMNET = USER + "/MyInfoFragment";
        public static final String SETTING_ACTIVITY = USER + "/SettingActivity";
    }

    public static class Sample {
        private static final String SAMPLE = "/sample";
        public static final String SAMPLE_ACTIVITY = SAMPLE + "/SampleActivity";

    }

}
