package io.presage;

public final class R {
    public static final class layout {
        public static final int presage_notification = 2130903213;
    }
    public static final class raw {
        public static final int mraid = 2131755011;
    }
    public static final class string {
        public static final int presage_app_install_notification_title = 2131231264;
        public static final int presage_app_install_wait = 2131231265;
    }
    public static final class drawable {
        public static final int btn_presage_mraid_close = 2130837792;
        public static final int ic_presage_notification_icon = 2130837874;
    }
    public static final class style {
        public static final int Presage_AdScreen = 2131362239;
        public static final int Presage_AdScreen_Translucent = 2131362240;
    }
}
