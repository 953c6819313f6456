package com.valnovik.component.log;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int clear = 2131230840;

        private drawable() {
        }
    }

    public static final class string {
        public static final int app_name = 2131820632;

        private string() {
        }
    }
}
