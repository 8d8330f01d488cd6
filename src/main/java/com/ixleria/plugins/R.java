package com.ixleria.plugins;

public final class R {
    public static final class anim {
        public static final int dialog_enter_anim = 2130968576;
        public static final int dialog_exit_anim = 2130968577;
        public static final int fade = 2130968578;
        public static final int pull_arrow_down = 2130968579;
        public static final int pull_arrow_up = 2130968580;
        public static final int update_loading_progressbar_anim = 2130968583;
    }

    public static final class attr {
        public static final int buttonBarButtonStyle = 2130771969;
        public static final int buttonBarStyle = 2130771968;
    }

    public static final class color {
        public static final int black_overlay = 2131099651;
        public static final int vifrification = 2131099652;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296256;
        public static final int activity_vertical_margin = 2131296257;
        public static final int ads_image_height = 2131296292;
        public static final int ads_image_width = 2131296291;
        public static final int ads_item_image_height = 2131296265;
        public static final int ads_item_image_marginleft = 2131296266;
        public static final int ads_item_image_width = 2131296264;
        public static final int adspageview_gridview_horizontalSpacing = 2131296289;
        public static final int adspageview_gridview_left = 2131296287;
        public static final int adspageview_gridview_top = 2131296288;
        public static final int adspageview_gridview_verticalSpacing = 2131296290;
        public static final int adspageview_height = 2131296293;
        public static final int button_margin = 2131296258;
        public static final int exchangecode_bg_height = 2131296297;
        public static final int exchangecode_bg_kuang_height = 2131296299;
        public static final int exchangecode_bg_kuang_width = 2131296298;
        public static final int exchangecode_bg_width = 2131296296;
        public static final int exchangecode_exchangecode_btn_height = 2131296304;
        public static final int exchangecode_exchangecode_btn_marginBottom = 2131296305;
        public static final int exchangecode_exchangecode_btn_width = 2131296303;
        public static final int exchangecode_exit_btn_height = 2131296301;
        public static final int exchangecode_exit_btn_marginTop = 2131296302;
        public static final int exchangecode_exit_btn_width = 2131296300;
        public static final int exchangecode_kuang_height = 2131296310;
        public static final int exchangecode_kuang_textSize = 2131296311;
        public static final int exchangecode_kuang_width = 2131296309;
        public static final int exchangecode_msg_marginBottom = 2131296314;
        public static final int exchangecode_msg_textSize = 2131296313;
        public static final int exchangecode_msg_width = 2131296312;
        public static final int exchangecode_qinshuru_bar_marginBottom = 2131296306;
        public static final int exchangecode_qinshuru_height = 2131296308;
        public static final int exchangecode_qinshuru_width = 2131296307;
        public static final int exitfullads_adsbanner_height = 2131296318;
        public static final int exitfullads_border_width = 2131296315;
        public static final int exitfullads_buttons_height = 2131296316;
        public static final int exitfullads_buttons_text_size = 2131296317;
        public static final int icon_item_image_marginleft = 2131296270;
        public static final int icon_item_image_marginright = 2131296269;
        public static final int icon_item_image_margintop = 2131296268;
        public static final int icon_item_image_widthandheight = 2131296267;
        public static final int icon_item_name_margin_top = 2131296271;
        public static final int icon_item_name_size = 2131296272;
        public static final int icon_item_new_marginleft = 2131296275;
        public static final int icon_item_new_margintop = 2131296274;
        public static final int icon_item_new_widthandheight = 2131296273;
        public static final int moreapp_allow3G_text_size = 2131296295;
        public static final int moreapp_backbtn_marginleft = 2131296260;
        public static final int moreapp_backbtn_width_height = 2131296259;
        public static final int moreapp_mygridview_horizontalSpacing = 2131296284;
        public static final int moreapp_mygridview_marginbotom = 2131296280;
        public static final int moreapp_mygridview_marginleftandright = 2131296281;
        public static final int moreapp_mygridview_marginleftandright_port = 2131296294;
        public static final int moreapp_mygridview_margintop = 2131296279;
        public static final int moreapp_mygridview_paddingbottom = 2131296282;
        public static final int moreapp_mygridview_verticalSpacing = 2131296283;
        public static final int moreapp_scollow_paddingtop = 2131296276;
        public static final int moreapp_scollowtop_paddingrightandleft = 2131296278;
        public static final int moreapp_scollowtop_paddingtopandbottom = 2131296277;
        public static final int moreapp_title_height = 2131296262;
        public static final int moreapp_title_width = 2131296261;
        public static final int moreapp_titlebar_height = 2131296263;
        public static final int pciture_view_pager_margin = 2131296321;
        public static final int picture_action_bar_button_margin = 2131296322;
        public static final int picture_action_bar_height = 2131296323;
        public static final int picture_action_bar_page_index_text_size = 2131296333;
        public static final int picture_album_column_margin = 2131296330;
        public static final int picture_album_item_title_height = 2131296332;
        public static final int picture_album_text_margin = 2131296329;
        public static final int picture_album_title_text_size = 2131296325;
        public static final int picture_album_top_margin = 2131296331;
        public static final int picture_album_view_margin = 2131296327;
        public static final int picture_album_view_margin_bottom = 2131296328;
        public static final int picture_count_text_size = 2131296326;
        public static final int picture_loading_text_top_margin = 2131296335;
        public static final int picture_pull_to_refresh_footer_height = 2131296339;
        public static final int picture_pull_to_refresh_last_update_time_text_size = 2131296337;
        public static final int picture_pull_to_refresh_last_update_time_top_margin = 2131296338;
        public static final int picture_pull_to_refresh_loading_text_size = 2131296336;
        public static final int picture_reload_text_size = 2131296324;
        public static final int picture_user_guide_margin = 2131296334;
        public static final int productbar_barname_marginLeft = 2131296285;
        public static final int productbar_barname_textSize = 2131296286;
        public static final int springfullads_border_height = 2131296320;
        public static final int springfullads_border_width = 2131296319;
    }

    public static final class drawable {
        public static final int ads_ggw_default = 2130837504;
        public static final int ads_loading = 2130837505;
        public static final int button_style_focuse = 2130837511;
        public static final int button_style_nomal = 2130837512;
        public static final int default_ptr_rotate = 2130837548;
        public static final int exchangecode_board = 2130837563;
        public static final int exchangecode_close = 2130837564;
        public static final int exchangecode_close2 = 2130837565;
        public static final int exchangecode_duihuan = 2130837566;
        public static final int exchangecode_duihuan2 = 2130837567;
        public static final int exchangecode_exchange_btn = 2130837568;
        public static final int exchangecode_exit_btn = 2130837569;
        public static final int exchangecode_kuang = 2130837570;
        public static final int exchangecode_zi = 2130837571;
        public static final int exit_banner_default = 2130837572;
        public static final int exit_line = 2130837573;
        public static final int exitfullads_btn_style = 2130837574;
        public static final int fullads_default = 2130837575;
        public static final int ic_launcher = 2130837578;
        public static final int icon_default = 2130837581;
        public static final int icon_page_selected = 2130837582;
        public static final int icon_page_unselected = 2130837583;
        public static final int isnew = 2130837584;
        public static final int more_product_download_flag = 2130837588;
        public static final int more_product_download_start_flag = 2130837589;
        public static final int more_scrolle_bg = 2130837590;
        public static final int more_title = 2130837591;
        public static final int more_title_bar = 2130837592;
        public static final int moreapp_numbred = 2130837593;
        public static final int moreapp_redpoint = 2130837594;
        public static final int spring_exit_btn = 2130837606;
        public static final int spring_exit_btn2 = 2130837607;
        public static final int spring_fullads_exit_btn = 2130837608;
        public static final int ui_full_ads_exit = 2130837610;
        public static final int winlayer_tohome = 2130837649;
        public static final int xsearch_msg_pull_arrow_down = 2130837650;
    }

    public static final class id {
        public static final int ads_description = 2131427369;
        public static final int ads_image = 2131427368;
        public static final int adspage_viewGroup = 2131427365;
        public static final int adspage_viewPager = 2131427364;
        public static final int adspageview_gridview = 2131427370;
        public static final int dummy_button = 2131427349;
        public static final int exchange_code_cancle_btn = 2131427339;
        public static final int exchange_code_ok_btn = 2131427340;
        public static final int exchangecode_dialog_msg = 2131427342;
        public static final int exchangecode_editText = 2131427341;
        public static final int exchangecode_progressbar = 2131427343;
        public static final int exit_fullads_cancle_btn = 2131427389;
        public static final int exit_fullads_context = 2131427385;
        public static final int exit_fullads_givefive_btn = 2131427388;
        public static final int exit_fullads_gridview = 2131427390;
        public static final int exit_fullads_ok_btn = 2131427387;
        public static final int exit_fullads_upbanner = 2131427386;
        public static final int full_ads_exit = 2131427393;
        public static final int full_ads_image = 2131427391;
        public static final int full_ads_timer = 2131427392;
        public static final int fullscreen_content = 2131427347;
        public static final int fullscreen_content_controls = 2131427348;
        public static final int head_arrowImageView = 2131427407;
        public static final int head_contentLayout = 2131427406;
        public static final int head_lastUpdatedTextView = 2131427410;
        public static final int head_progressBar = 2131427408;
        public static final int head_rootLayout = 2131427405;
        public static final int head_tipsTextView = 2131427409;
        public static final int imageView1 = 2131427346;
        public static final int imageView2 = 2131427344;
        public static final int linearLayout1 = 2131427345;
        public static final int more_ads_table = 2131427352;
        public static final int more_product_table = 2131427353;
        public static final int moreapp_ads_items_table = 2131427367;
        public static final int moreapp_ads_scrollview = 2131427366;
        public static final int moreapp_allow3G = 2131427356;
        public static final int moreapp_back_btn = 2131427354;
        public static final int moreapp_globleLayout = 2131427350;
        public static final int moreapp_icon_canopen = 2131427396;
        public static final int moreapp_icon_image = 2131427394;
        public static final int moreapp_icon_name = 2131427397;
        public static final int moreapp_icon_new = 2131427395;
        public static final int moreapp_scrollview = 2131427351;
        public static final int moreapp_title = 2131427355;
        public static final int product_layout_bar_name = 2131427403;
        public static final int product_layout_gridview = 2131427404;
    }

    public static final class layout {
        public static final int activity_exchangecode = 2130903041;
        public static final int activity_fullscreen = 2130903042;
        public static final int activity_more = 2130903043;
        public static final int ads_layout = 2130903045;
        public static final int adsitem = 2130903046;
        public static final int adspageview_item = 2130903047;
        public static final int exitfullads_layout = 2130903051;
        public static final int fulladsitem = 2130903052;
        public static final int iconitem = 2130903053;
        public static final int productbar_layout = 2130903055;
        public static final int pull_to_refresh_header = 2130903056;
        public static final int springfulladsitem = 2130903057;
    }

    public static final class string {
        public static final int app_name = 2131165218;
        public static final int dummy_button = 2131165219;
        public static final int dummy_content = 2131165220;
        public static final int exchangecode_error = 2131165228;
        public static final int exchangecode_invalid = 2131165226;
        public static final int exchangecode_negativeBtn = 2131165222;
        public static final int exchangecode_notexits = 2131165227;
        public static final int exchangecode_positiveBtn = 2131165221;
        public static final int exchangecode_success = 2131165224;
        public static final int exchangecode_used = 2131165225;
        public static final int full_ads_exit = 2131165230;
        public static final int full_ads_timer = 2131165229;
        public static final int network_allow_3g = 2131165232;
        public static final int network_allow_3g_4g = 2131165233;
        public static final int network_isok = 2131165231;
        public static final int picture_image_loading = 2131165205;
        public static final int picture_load_image_failed = 2131165204;
        public static final int picture_next_album = 2131165216;
        public static final int picture_previous_album = 2131165217;
        public static final int picture_save_fail = 2131165215;
        public static final int picture_save_succeed = 2131165214;
        public static final int plase_exchangecode = 2131165234;
        public static final int pull_to_refresh_footer_hint_ready = 2131165211;
        public static final int pull_to_refresh_header_hint_loading = 2131165209;
        public static final int pull_to_refresh_header_hint_normal = 2131165206;
        public static final int pull_to_refresh_header_hint_normal2 = 2131165207;
        public static final int pull_to_refresh_header_hint_ready = 2131165208;
        public static final int pull_to_refresh_header_last_time = 2131165210;
        public static final int pull_to_refresh_network_error = 2131165213;
        public static final int pull_to_refresh_no_more_data = 2131165212;
        public static final int pushmsg_center_load_more_ongoing_text = 2131165202;
        public static final int pushmsg_center_no_more_msg = 2131165197;
        public static final int pushmsg_center_pull_down_text = 2131165199;
        public static final int pushmsg_center_pull_down_update_time = 2131165201;
        public static final int pushmsg_center_pull_release_text = 2131165200;
        public static final int pushmsg_center_pull_up_text = 2131165198;
        public static final int str_duihuamma = 2131165223;
        public static final int xsearch_loading = 2131165203;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230722;
        public static final int AppTheme = 2131230723;
        public static final int ButtonBar = 2131230725;
        public static final int ButtonBarButton = 2131230726;
        public static final int FullscreenActionBarStyle = 2131230730;
        public static final int FullscreenTheme = 2131230724;
        public static final int dialog = 2131230727;
        public static final int dialogWindowAnim = 2131230729;
        public static final int dialogexit = 2131230728;
    }

    public static final class styleable {
        public static final int[] ButtonBarContainerTheme = {2130771968, 2130771969};
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle = 1;
        public static final int ButtonBarContainerTheme_buttonBarStyle = 0;
    }
}
