package com.valnovik.component.nfc;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int colorAccent = 2131099740;
        public static final int colorPrimary = 2131099743;
        public static final int colorPrimaryDark = 2131099744;

        private color() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131230867;
        public static final int ic_launcher_foreground = 2131230868;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bt_clear = 2131296408;
        public static final int bt_finish = 2131296416;
        public static final int bt_read = 2131296431;
        public static final int bt_scan = 2131296437;
        public static final int bt_scan_tran = 2131296438;
        public static final int bt_start = 2131296441;
        public static final int bt_stop = 2131296442;
        public static final int bt_suppor = 2131296444;
        public static final int bt_write = 2131296449;
        public static final int et_uid = 2131296584;
        public static final int tv_info = 2131297156;
        public static final int tv_tip = 2131297184;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_nfc_main = 2131492916;
        public static final int activity_nfc_read = 2131492917;
        public static final int activity_nfc_scan = 2131492918;
        public static final int activity_nfc_scan_tran = 2131492919;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 2131623974;
        public static final int ic_launcher_round = 2131623975;
        public static final int icon_finish = 2131623976;
        public static final int logo_nfc = 2131623991;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820632;

        private string() {
        }
    }

    public static final class xml {
        public static final int tech_list = 2132017162;

        private xml() {
        }
    }
}
