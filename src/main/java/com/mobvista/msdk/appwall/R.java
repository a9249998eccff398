package com.mobvista.msdk.appwall;

public final class R {
    public static final class drawable {
        public static final int mobvista_wall_back_bg = 2130837747;
        public static final int mobvista_wall_bg_pager_title = 2130837748;
        public static final int mobvista_wall_bg_pager_title_sel = 2130837857;
        public static final int mobvista_wall_bg_ratingbar = 2130837749;
        public static final int mobvista_wall_feed_bg = 2130837750;
        public static final int mobvista_wall_img_back = 2130837858;
        public static final int mobvista_wall_img_download = 2130837859;
        public static final int mobvista_wall_img_line_title = 2130837860;
        public static final int mobvista_wall_img_logo = 2130837861;
        public static final int mobvista_wall_install_download = 2130837862;
        public static final int mobvista_wall_new_tip = 2130837863;
        public static final int mobvista_wall_shape_bg = 2130837751;
        public static final int mobvista_wall_shape_btn = 2130837752;
        public static final int mobvista_wall_shuffle_center_bg = 2130837864;
        public static final int mobvista_wall_shuffle_close = 2130837865;
        public static final int mobvista_wall_shuffle_flush_btn = 2130837753;
        public static final int mobvista_wall_shuffle_refurbish = 2130837866;
        public static final int mobvista_wall_shuffle_round_shape = 2130837754;
        public static final int mobvista_wall_shuffle_shape_btn = 2130837755;
        public static final int mobvista_wall_star_nor = 2130837867;
        public static final int mobvista_wall_star_sel = 2130837868;
        public static final int mobvista_wall_tab_shape = 2130837869;
        public static final int mobvista_wall_view_download_shape_btn = 2130837756;
        public static final int mobvista_wall_view_img_back = 2130837870;
        public static final int mobvista_wall_view_shape_btn = 2130837757;
        public static final int mobvista_wall_white_shadow = 2130837871;
    }

    public static final class color {
        public static final int mobvista_bg_main = 2131558613;
        public static final int mobvista_bg_main_view = 2131558614;
        public static final int mobvista_black = 2131558615;
        public static final int mobvista_black_grid = 2131558616;
        public static final int mobvista_black_light = 2131558617;
        public static final int mobvista_gray = 2131558624;
        public static final int mobvista_green = 2131558625;
        public static final int mobvista_green_2 = 2131558626;
        public static final int mobvista_indicator_underline = 2131558627;
        public static final int mobvista_layer_text = 2131558630;
        public static final int mobvista_layer_text_view = 2131558631;
        public static final int mobvista_selected = 2131558654;
        public static final int mobvista_tab_text = 2131558655;
        public static final int mobvista_tab_text_normal = 2131558656;
        public static final int mobvista_transparent = 2131558657;
        public static final int mobvista_wall_card_large_text_color = 2131558658;
        public static final int mobvista_wall_card_small_text_color = 2131558659;
        public static final int mobvista_wall_item_background = 2131558660;
        public static final int mobvista_wall_layout_name_color = 2131558661;
        public static final int mobvista_wall_tab_line = 2131558662;
        public static final int mobvista_wall_tab_shape_divider_grey = 2131558663;
        public static final int mobvista_white = 2131558664;
    }

    public static final class id {
        public static final int iv_campaign_big = 2131625099;
        public static final int iv_campaign_icon = 2131625101;
        public static final int iv_close = 2131624834;
        public static final int ll_content = 2131625097;
        public static final int ll_level = 2131625103;
        public static final int mobista_wall_ratingbar = 2131625093;
        public static final int mobvista_appwall_mediaview = 2131625087;
        public static final int mobvista_appwall_tab_shape = 2131625086;
        public static final int mobvista_btn_wall_retry = 2131625095;
        public static final int mobvista_handle_imageview = 2131625089;
        public static final int mobvista_handle_layout = 2131625088;
        public static final int mobvista_handle_newtip_area = 2131625090;
        public static final int mobvista_handle_newtip_iv = 2131625091;
        public static final int mobvista_indicator = 2131625083;
        public static final int mobvista_retry_desc = 2131625094;
        public static final int mobvista_rl_indicater = 2131625082;
        public static final int mobvista_rlayout_title = 2131625081;
        public static final int mobvista_tv_loading = 2131625092;
        public static final int mobvista_underline_indicator = 2131625084;
        public static final int mobvista_wall_pager = 2131625085;
        public static final int rl_MainRlayout = 2131625096;
        public static final int rl_mark = 2131625100;
        public static final int rl_refurbish = 2131625106;
        public static final int rl_top_big = 2131625098;
        public static final int tv_app_name = 2131625102;
        public static final int tv_dest = 2131625104;
        public static final int tv_install = 2131625105;
    }

    public static final class layout {
        public static final int mobvista_wall = 2130903204;
        public static final int mobvista_wall_click_loading = 2130903205;
        public static final int mobvista_wall_fb_mediaview = 2130903206;
        public static final int mobvista_wall_fragment_tablist = 2130903207;
        public static final int mobvista_wall_layout_handler_entry = 2130903208;
        public static final int mobvista_wall_loading = 2130903209;
        public static final int mobvista_wall_ratingbar_wall = 2130903210;
        public static final int mobvista_wall_retry = 2130903211;
        public static final int mobvista_wall_shuffle_fm_main = 2130903212;
    }

    public static final class style {
        public static final int mobvista_style_ratingbar = 2131362245;
    }
}
