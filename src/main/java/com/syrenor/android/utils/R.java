package com.syrenor.android.utils;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int apollo_toast_bg = 0x7f07007d;
        public static final int global_loading_error = 0x7f07008d;
        public static final int global_loading_more = 0x7f07008e;
        public static final int global_loading_progress = 0x7f07008f;
        private drawable() {}
    }

    public static final class id {
        public static final int apolloTextToastMessage = 0x7f08004b;
        public static final int lin_global_error = 0x7f0800dc;
        public static final int lin_global_loading = 0x7f0800dd;
        public static final int txv_global_error = 0x7f0801ce;
        private id() {}
    }

    public static final class layout {
        public static final int apollo_toast_view = 0x7f0b001d;
        public static final int global_loading = 0x7f0b0030;
        private layout() {}
    }

    public static final class string {
        public static final int app_name = 0x7f10001c;
        public static final int tandy_ch = 0x7f1000b7;
        public static final int tandy_pid = 0x7f1000b8;
        public static final int tandy_project_name = 0x7f1000b9;
        public static final int tandy_pv = 0x7f1000ba;
        private string() {}
    }

    public static final class style {
        public static final int FW2_Custom_Dialog = 0x7f11011c;
        private style() {}
    }
}
