package com.umeng.message.push;

public final class R {

    public static final class id {
        public static final int upush_notification_banner;

        // Assigned at class initialization so the value is not inlined as a compile-time constant
        static {
            upush_notification_banner = 2131231229;
        }

        private id() {
        }
    }

    public static final class layout {
        public static final int upush_notification_banner_layout;

        // Assigned at class initialization so the value is not inlined as a compile-time constant
        static {
            upush_notification_banner_layout = 2131427467;
        }

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689503;

        private string() {
        }
    }

    private R() {
    }
}
