package com.ixleria.plugin.user;

public final class R {

    public static final class anim {
        public static final int toast_enter = 2130968581;
        public static final int toast_exit = 2130968582;
    }

    public static final class array {
        public static final int google_colors = 2131361792;
    }

    public static final class attr {
        public static final int colors = 2130771985;
        public static final int layout_heightPercent = 2130771971;
        public static final int layout_marginBottomPercent = 2130771976;
        public static final int layout_marginEndPercent = 2130771978;
        public static final int layout_marginLeftPercent = 2130771973;
        public static final int layout_marginPercent = 2130771972;
        public static final int layout_marginRightPercent = 2130771975;
        public static final int layout_marginStartPercent = 2130771977;
        public static final int layout_marginTopPercent = 2130771974;
        public static final int layout_maxHeightPercent = 2130771981;
        public static final int layout_maxWidthPercent = 2130771980;
        public static final int layout_minHeightPercent = 2130771983;
        public static final int layout_minWidthPercent = 2130771982;
        public static final int layout_textSizePercent = 2130771979;
        public static final int layout_widthPercent = 2130771970;
        public static final int type = 2130771984;
    }

    public static final class color {
        public static final int black = 2131099657;
        public static final int black180 = 2131099664;
        public static final int blue = 2131099660;
        public static final int clear = 2131099666;
        public static final int gray = 2131099655;
        public static final int gray_dark = 2131099656;
        public static final int gray_light = 2131099654;
        public static final int green = 2131099659;
        public static final int light_yellow = 2131099663;
        public static final int orange = 2131099661;
        public static final int red = 2131099662;
        public static final int spots_dialog_color = 2131099665;
        public static final int white = 2131099653;
        public static final int yellow = 2131099658;
    }

    public static final class drawable {
        public static final int animation_credit_level_target = 2130837506;
        public static final int button_credit_back = 2130837507;
        public static final int button_credit_cancle = 2130837508;
        public static final int button_credit_dialog_back = 2130837509;
        public static final int button_credit_dialog_sure = 2130837510;
        public static final int button_user_acount = 2130837513;
        public static final int button_user_authcode = 2130837514;
        public static final int button_user_authcode_resend = 2130837515;
        public static final int button_user_back = 2130837516;
        public static final int button_user_backup = 2130837517;
        public static final int button_user_bind_ok = 2130837518;
        public static final int button_user_donut = 2130837519;
        public static final int button_user_intro = 2130837520;
        public static final int button_user_production = 2130837521;
        public static final int button_user_signout = 2130837522;
        public static final int credit_button_cancle_n = 2130837523;
        public static final int credit_button_cancle_s = 2130837524;
        public static final int credit_content_bg = 2130837525;
        public static final int credit_default = 2130837526;
        public static final int credit_dialog_back_n = 2130837527;
        public static final int credit_dialog_back_s = 2130837528;
        public static final int credit_dialog_frame = 2130837529;
        public static final int credit_dialog_sure_n = 2130837530;
        public static final int credit_dialog_sure_s = 2130837531;
        public static final int credit_frame_star = 2130837532;
        public static final int credit_home = 2130837533;
        public static final int credit_label = 2130837534;
        public static final int credit_level_target_n = 2130837535;
        public static final int credit_level_target_s = 2130837536;
        public static final int credit_lock = 2130837537;
        public static final int credit_particle_star = 2130837538;
        public static final int credit_star = 2130837539;
        public static final int credit_title = 2130837540;
        public static final int credit_title_bar = 2130837541;
        public static final int credit_title_english = 2130837542;
        public static final int credit_title_math = 2130837543;
        public static final int credit_title_music = 2130837544;
        public static final int credit_title_safety = 2130837545;
        public static final int credit_title_story = 2130837546;
        public static final int credit_title_word = 2130837547;
        public static final int dialog_close_normal = 2130837549;
        public static final int dialog_close_pressed = 2130837550;
        public static final int dialog_frame_add = 2130837551;
        public static final int dialog_get_star_bg = 2130837552;
        public static final int dialog_get_star_close_bg = 2130837553;
        public static final int dialog_get_star_play_bg = 2130837554;
        public static final int dialog_get_star_play_btn_bg = 2130837555;
        public static final int dialog_get_star_play_btn_normal = 2130837556;
        public static final int dialog_get_star_play_btn_pressed = 2130837557;
        public static final int dialog_get_star_share_bg = 2130837558;
        public static final int dialog_get_star_share_btn_bg = 2130837559;
        public static final int dialog_get_star_share_btn_normal = 2130837560;
        public static final int dialog_get_star_share_btn_pressed = 2130837561;
        public static final int dialog_verify_btn_normal = 2130837562;
        public static final int ic_launcher_donutabc = 2130837579;
        public static final int toast_frame = 2130837609;
        public static final int user_bg = 2130837611;
        public static final int user_button_authcode_n = 2130837612;
        public static final int user_button_authcode_r_n = 2130837613;
        public static final int user_button_authcode_r_s = 2130837614;
        public static final int user_button_authcode_s = 2130837615;
        public static final int user_button_backup_n = 2130837616;
        public static final int user_button_backup_s = 2130837617;
        public static final int user_button_close_n = 2130837618;
        public static final int user_button_close_s = 2130837619;
        public static final int user_button_home_n = 2130837620;
        public static final int user_button_home_s = 2130837621;
        public static final int user_button_look_n = 2130837622;
        public static final int user_button_look_s = 2130837623;
        public static final int user_button_ok_n = 2130837624;
        public static final int user_button_ok_s = 2130837625;
        public static final int user_button_signout_n = 2130837626;
        public static final int user_button_signout_s = 2130837627;
        public static final int user_connection = 2130837628;
        public static final int user_flower_pattern = 2130837629;
        public static final int user_image_authcode = 2130837630;
        public static final int user_label_hot = 2130837631;
        public static final int user_label_recomm = 2130837632;
        public static final int user_production_intro = 2130837633;
        public static final int user_qr_code_1 = 2130837634;
        public static final int user_qr_code_2 = 2130837635;
        public static final int user_qr_code_3 = 2130837636;
        public static final int user_qr_code_4 = 2130837637;
        public static final int user_textview_border = 2130837638;
        public static final int user_tips_bind = 2130837639;
        public static final int user_tips_stars = 2130837640;
        public static final int user_title_acount_n = 2130837641;
        public static final int user_title_acount_s = 2130837642;
        public static final int user_title_donut_n = 2130837643;
        public static final int user_title_donut_s = 2130837644;
        public static final int user_title_intro_n = 2130837645;
        public static final int user_title_intro_s = 2130837646;
        public static final int user_title_production_n = 2130837647;
        public static final int user_title_production_s = 2130837648;
    }

    public static final class id {
        public static final int bind_auth_code = 2131427453;
        public static final int bind_button_auth_code = 2131427454;
        public static final int bind_button_ok = 2131427457;
        public static final int bind_linear_auth_code = 2131427451;
        public static final int bind_linear_center = 2131427447;
        public static final int bind_linear_phone = 2131427448;
        public static final int bind_phone = 2131427450;
        public static final int bind_textview_auth_code = 2131427452;
        public static final int bind_textview_phone = 2131427449;
        public static final int bind_textview_timer = 2131427456;
        public static final int binded_label1 = 2131427443;
        public static final int binded_label2 = 2131427444;
        public static final int binded_label3 = 2131427445;
        public static final int binded_label_phone = 2131427440;
        public static final int binded_phone_number = 2131427441;
        public static final int binded_phone_signout = 2131427442;
        public static final int binded_phone_temp = 2131427439;
        public static final int button_acount = 2131427468;
        public static final int button_back = 2131427467;
        public static final int button_donut = 2131427470;
        public static final int button_intro = 2131427471;
        public static final int button_product = 2131427469;
        public static final int circles = 2131427328;
        public static final int cm_content_scrollview = 2131427337;
        public static final int cm_cs_linear = 2131427338;
        public static final int cm_head_button_back = 2131427332;
        public static final int cm_refresh = 2131427336;
        public static final int cm_star_add = 2131427334;
        public static final int cm_star_bg = 2131427333;
        public static final int cm_textview_star = 2131427335;
        public static final int dialog_get_star_close_btn = 2131427377;
        public static final int dialog_get_star_play_btn = 2131427376;
        public static final int dialog_get_star_play_btn_bottom = 2131427379;
        public static final int dialog_get_star_share_btn = 2131427375;
        public static final int dialog_get_star_share_btn_bottom = 2131427378;
        public static final int dpl_button_cancle = 2131427383;
        public static final int dpl_button_ok = 2131427384;
        public static final int dpl_button_up = 2131427381;
        public static final int dpl_imageview_bg = 2131427380;
        public static final int dpl_textview_desp = 2131427382;
        public static final int klc_relative_center = 2131427474;
        public static final int klc_textview_credits = 2131427473;
        public static final int klc_textview_credits_app = 2131427472;
        public static final int material = 2131427329;
        public static final int message = 2131427411;
        public static final int pm_imageview_hot = 2131427414;
        public static final int pm_imageview_icon1 = 2131427416;
        public static final int pm_imageview_icon2 = 2131427418;
        public static final int pm_imageview_icon3 = 2131427420;
        public static final int pm_imageview_icon4 = 2131427422;
        public static final int pm_imageview_icon5 = 2131427424;
        public static final int pm_imageview_rec_icon1 = 2131427428;
        public static final int pm_imageview_rec_icon2 = 2131427430;
        public static final int pm_imageview_rec_icon3 = 2131427432;
        public static final int pm_imageview_rec_icon4 = 2131427434;
        public static final int pm_imageview_rec_icon5 = 2131427436;
        public static final int pm_imageview_recommend = 2131427426;
        public static final int pm_relative_hot = 2131427413;
        public static final int pm_relative_icon1 = 2131427415;
        public static final int pm_relative_icon2 = 2131427417;
        public static final int pm_relative_icon3 = 2131427419;
        public static final int pm_relative_icon4 = 2131427421;
        public static final int pm_relative_icon5 = 2131427423;
        public static final int pm_relative_rec_icon1 = 2131427427;
        public static final int pm_relative_rec_icon2 = 2131427429;
        public static final int pm_relative_rec_icon3 = 2131427431;
        public static final int pm_relative_rec_icon4 = 2131427433;
        public static final int pm_relative_rec_icon5 = 2131427435;
        public static final int pm_relative_recommend = 2131427425;
        public static final int recyclerview = 2131427477;
        public static final int ring = 2131427330;
        public static final int rl_imageview_title = 2131427475;
        public static final int rl_textview_title = 2131427476;
        public static final int sl_image_level = 2131427479;
        public static final int sl_image_star = 2131427480;
        public static final int sl_imageview_lock = 2131427482;
        public static final int sl_relative = 2131427478;
        public static final int sl_textview_star = 2131427481;
        public static final int uc_bg = 2131427466;
        public static final int uc_donut_qr_1 = 2131427461;
        public static final int uc_donut_qr_2 = 2131427462;
        public static final int uc_donut_qr_3 = 2131427463;
        public static final int uc_donut_qr_4 = 2131427464;
        public static final int user_production_main = 2131427412;
        public static final int vdp_temp_authcode = 2131427455;
        public static final int vid_content = 2131427460;
        public static final int view6 = 2131427459;
        public static final int view_binded_phone = 2131427437;
        public static final int view_binding_phone = 2131427446;
        public static final int view_donut_qr_code = 2131427458;
        public static final int view_intro_donut = 2131427465;
        public static final int view_relative_phone = 2131427438;
        public static final int water_drop = 2131427331;
    }

    public static final class layout {
        public static final int activity_credit_main = 2130903040;
        public static final int dialog_get_star = 2130903049;
        public static final int dialog_pay_level = 2130903050;
        public static final int transient_notification = 2130903058;
        public static final int user_production_main = 2130903059;
        public static final int view_binded_phone = 2130903060;
        public static final int view_binding_phone = 2130903061;
        public static final int view_binding_phone_2 = 2130903062;
        public static final int view_donut_qr_codes = 2130903063;
        public static final int view_intro_donut = 2130903064;
        public static final int view_klusercenter = 2130903065;
        public static final int view_rl_recycler = 2130903066;
        public static final int view_show_level = 2130903067;
    }

    public static final class raw {
        public static final int sound10 = 2131034114;
        public static final int sound12 = 2131034115;
        public static final int sound2 = 2131034116;
        public static final int sound3 = 2131034117;
        public static final int sound8 = 2131034118;
        public static final int sound9 = 2131034119;
    }

    public static final class string {
        public static final int app_name = 2131165218;
        public static final int main_button = 2131165235;
        public static final int view_button_ask = 2131165236;
    }

    public static final class style {
        public static final int Animation_Toast = 2131230732;
        public static final int AppBaseTheme = 2131230722;
        public static final int AppTheme = 2131230723;
        public static final int UserDialog = 2131230731;
        public static final int dialog = 2131230727;
    }

    public static final class styleable {
        public static final int[] PercentLayout_Layout;
        public static final int PercentLayout_Layout_layout_heightPercent = 1;
        public static final int PercentLayout_Layout_layout_marginBottomPercent = 6;
        public static final int PercentLayout_Layout_layout_marginEndPercent = 8;
        public static final int PercentLayout_Layout_layout_marginLeftPercent = 3;
        public static final int PercentLayout_Layout_layout_marginPercent = 2;
        public static final int PercentLayout_Layout_layout_marginRightPercent = 5;
        public static final int PercentLayout_Layout_layout_marginStartPercent = 7;
        public static final int PercentLayout_Layout_layout_marginTopPercent = 4;
        public static final int PercentLayout_Layout_layout_maxHeightPercent = 11;
        public static final int PercentLayout_Layout_layout_maxWidthPercent = 10;
        public static final int PercentLayout_Layout_layout_minHeightPercent = 13;
        public static final int PercentLayout_Layout_layout_minWidthPercent = 12;
        public static final int PercentLayout_Layout_layout_textSizePercent = 9;
        public static final int PercentLayout_Layout_layout_widthPercent = 0;
        public static final int[] PullRefreshLayout;
        public static final int PullRefreshLayout_colors = 1;
        public static final int PullRefreshLayout_type = 0;

        static {
            PercentLayout_Layout = new int[]{2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983};
            PullRefreshLayout = new int[]{2130771984, 2130771985};
        }
    }
}
