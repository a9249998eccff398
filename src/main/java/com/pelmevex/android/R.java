package com.pelmevex.android;

public final class R {
    public static final class attr {
        public static int adSize = 2130772346;
        public static int adSizes = 2130772347;
        public static int adUnitId = 2130772348;
        public static int buttonSize = 2130772352;
        public static int circleCrop = 2130772351;
        public static int colorScheme = 2130772353;
        public static int imageAspectRatio = 2130772350;
        public static int imageAspectRatioAdjust = 2130772349;
        public static int scopeUris = 2130772354;
    }
    
    public static final class color {
        public static int common_google_signin_btn_text_dark = 2130903048;
        public static int common_google_signin_btn_text_dark_default = 2130903040;
        public static int common_google_signin_btn_text_dark_disabled = 2130903041;
        public static int common_google_signin_btn_text_dark_focused = 2130903042;
        public static int common_google_signin_btn_text_dark_pressed = 2130903140;
        public static int common_google_signin_btn_text_light = 2130903144;
        public static int common_google_signin_btn_text_light_default = 2130903141;
        public static int common_google_signin_btn_text_light_disabled = 2130903142;
        public static int common_google_signin_btn_text_light_focused = 2130903046;
        public static int common_google_signin_btn_text_light_pressed = 2130903143;
    }
    
    public static final class drawable {
        public static int common_full_open_on_phone = 2130837504;
        public static int common_google_signin_btn_icon_dark = 2130837505;
        public static int common_google_signin_btn_icon_dark_disabled = 2130837506;
        public static int common_google_signin_btn_icon_dark_focused = 2130837507;
        public static int common_google_signin_btn_icon_dark_normal = 2130837508;
        public static int common_google_signin_btn_icon_dark_pressed = 2130837509;
        public static int common_google_signin_btn_icon_light = 2130837510;
        public static int common_google_signin_btn_icon_light_disabled = 2130837511;
        public static int common_google_signin_btn_icon_light_focused = 2130837512;
        public static int common_google_signin_btn_icon_light_normal = 2130837513;
        public static int common_google_signin_btn_icon_light_pressed = 2130837514;
        public static int common_google_signin_btn_text_dark = 2130837515;
        public static int common_google_signin_btn_text_dark_disabled = 2130837516;
        public static int common_google_signin_btn_text_dark_focused = 2130837517;
        public static int common_google_signin_btn_text_dark_normal = 2130837518;
        public static int common_google_signin_btn_text_dark_pressed = 2130837519;
        public static int common_google_signin_btn_text_light = 2130837520;
        public static int common_google_signin_btn_text_light_disabled = 2130837521;
        public static int common_google_signin_btn_text_light_focused = 2130837522;
        public static int common_google_signin_btn_text_light_normal = 2130837523;
        public static int common_google_signin_btn_text_light_pressed = 2130837524;
        public static int common_ic_googleplayservices = 2130837525;
    }
    
    public static final class id {
        public static int adjust_height = 2131099649;
        public static int adjust_width = 2131165185;
        public static int auto = 2131165190;
        public static int dark = 2131165191;
        public static int icon_only = 2131165187;
        public static int light = 2131165192;
        public static int none = 2131165186;
        public static int standard = 2131165188;
        public static int wide = 2131165189;
    }
    
    public static final class integer {
        public static int google_play_services_version = 2130968576;
    }
    
    public static final class string {
        public static int accept = 2130903060;
        public static int common_google_play_services_enable_button = 2130903040;
        public static int common_google_play_services_enable_text = 2130903041;
        public static int common_google_play_services_enable_title = 2130903042;
        public static int common_google_play_services_install_button = 2130903043;
        public static int common_google_play_services_install_text_phone = 2130903044;
        public static int common_google_play_services_install_text_tablet = 2130903045;
        public static int common_google_play_services_install_title = 2130903046;
        public static int common_google_play_services_notification_ticker = 2130903047;
        public static int common_google_play_services_unknown_issue = 2130903048;
        public static int common_google_play_services_unsupported_text = 2130903049;
        public static int common_google_play_services_unsupported_title = 2130903050;
        public static int common_google_play_services_update_button = 2130903051;
        public static int common_google_play_services_update_text = 2130903052;
        public static int common_google_play_services_update_title = 2130903053;
        public static int common_google_play_services_updating_text = 2130903054;
        public static int common_google_play_services_updating_title = 2130903055;
        public static int common_google_play_services_wear_update_text = 2130903056;
        public static int common_open_on_phone = 2130903057;
        public static int common_signin_button_text = 2130903058;
        public static int common_signin_button_text_long = 2130903059;
        public static int create_calendar_message = 2130903061;
        public static int create_calendar_title = 2130903062;
        public static int debug_menu_ad_information = 2130903063;
        public static int debug_menu_creative_preview = 2130903064;
        public static int debug_menu_title = 2130903065;
        public static int debug_menu_troubleshooting = 2130903066;
        public static int decline = 2130903067;
        public static int store_picture_message = 2130903068;
        public static int store_picture_title = 2130903069;
    }
    
    public static final class style {
        public static int Theme_IAPTheme = 2131034113;
    }
    
    public static final class styleable {
        public static final int[] AdsAttrs = {2130772346, 2130772347, 2130772348};

        public static int AdsAttrs_adSize = 0;
        public static int AdsAttrs_adSizes = 1;
        public static int AdsAttrs_adUnitId = 2;
        
        public static final int[] LoadingImageView = {2130772349, 2130772350, 2130772351};

        public static int LoadingImageView_circleCrop = 2;
        public static int LoadingImageView_imageAspectRatio = 1;
        public static int LoadingImageView_imageAspectRatioAdjust = 0;
        
        public static final int[] SignInButton = {2130772352, 2130772353, 2130772354};

        public static int SignInButton_buttonSize = 0;
        public static int SignInButton_colorScheme = 1;
        public static int SignInButton_scopeUris = 2;
    }
}
