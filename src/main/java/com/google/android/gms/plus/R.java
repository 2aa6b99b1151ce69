package com.google.android.gms.plus;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_plusone_medium_off_client = 2131231500;
        public static final int ic_plusone_small_off_client = 2131231501;
        public static final int ic_plusone_standard_off_client = 2131231502;
        public static final int ic_plusone_tall_off_client = 2131231503;

        private drawable() {
        }
    }
}
