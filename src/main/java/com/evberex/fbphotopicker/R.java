package com.evberex.fbphotopicker;

public final class R {

    public static final class attr {
        public static final int com_facebook_auxiliary_view_position = 2130772309;
        public static final int com_facebook_confirm_logout = 2130772311;
        public static final int com_facebook_foreground_color = 2130772305;
        public static final int com_facebook_horizontal_alignment = 2130772310;
        public static final int com_facebook_is_cropped = 2130772316;
        public static final int com_facebook_login_text = 2130772312;
        public static final int com_facebook_logout_text = 2130772313;
        public static final int com_facebook_object_id = 2130772306;
        public static final int com_facebook_object_type = 2130772307;
        public static final int com_facebook_preset_size = 2130772315;
        public static final int com_facebook_style = 2130772308;
        public static final int com_facebook_tooltip_mode = 2130772314;
    }

    public static final class color {
        public static final int bg_chat = 2131558418;
        public static final int bg_color_transparent = 2131558419;
        public static final int bg_main = 2131558420;
        public static final int bg_overlay = 2131558421;
        public static final int bg_profile = 2131558422;
        public static final int black_transparent = 2131558423;
        public static final int blue_link = 2131558424;
        public static final int brown = 2131558431;
        public static final int brown_dark = 2131558432;
        public static final int brown_light = 2131558433;
        public static final int com_facebook_blue = 2131558440;
        public static final int com_facebook_button_background_color = 2131558441;
        public static final int com_facebook_button_background_color_disabled = 2131558442;
        public static final int com_facebook_button_background_color_pressed = 2131558443;
        public static final int com_facebook_button_like_background_color_selected = 2131558444;
        public static final int com_facebook_button_login_silver_background_color = 2131558445;
        public static final int com_facebook_button_login_silver_background_color_pressed = 2131558446;
        public static final int com_facebook_button_send_background_color = 2131558447;
        public static final int com_facebook_button_send_background_color_pressed = 2131558448;
        public static final int com_facebook_likeboxcountview_border_color = 2131558449;
        public static final int com_facebook_likeboxcountview_text_color = 2131558450;
        public static final int com_facebook_likeview_text_color = 2131558451;
        public static final int com_facebook_share_button_text_color = 2131558452;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361815;
        public static final int activity_vertical_margin = 2131361867;
        public static final int com_facebook_likeboxcountview_border_radius = 2131361874;
        public static final int com_facebook_likeboxcountview_border_width = 2131361875;
        public static final int com_facebook_likeboxcountview_caret_height = 2131361876;
        public static final int com_facebook_likeboxcountview_caret_width = 2131361877;
        public static final int com_facebook_likeboxcountview_text_padding = 2131361878;
        public static final int com_facebook_likeboxcountview_text_size = 2131361879;
        public static final int com_facebook_likeview_edge_padding = 2131361880;
        public static final int com_facebook_likeview_internal_padding = 2131361881;
        public static final int com_facebook_likeview_text_size = 2131361882;
        public static final int com_facebook_profilepictureview_preset_size_large = 2131361883;
        public static final int com_facebook_profilepictureview_preset_size_normal = 2131361884;
        public static final int com_facebook_profilepictureview_preset_size_small = 2131361885;
        public static final int com_facebook_share_button_compound_drawable_padding = 2131361886;
        public static final int com_facebook_share_button_padding_bottom = 2131361887;
        public static final int com_facebook_share_button_padding_left = 2131361888;
        public static final int com_facebook_share_button_padding_right = 2131361889;
        public static final int com_facebook_share_button_padding_top = 2131361890;
        public static final int com_facebook_share_button_text_size = 2131361891;
        public static final int com_facebook_tooltip_horizontal_padding = 2131361892;
    }

    public static final class drawable {
        public static final int alert_button_white = 2130837566;
        public static final int arrow_selector = 2130837567;
        public static final int cargando = 2130837577;
        public static final int cargando_cat = 2130837578;
        public static final int com_facebook_button_background = 2130837582;
        public static final int com_facebook_button_icon = 2130837583;
        public static final int com_facebook_button_like_background = 2130837584;
        public static final int com_facebook_button_like_icon_selected = 2130837585;
        public static final int com_facebook_button_login_silver_background = 2130837586;
        public static final int com_facebook_button_send_background = 2130837587;
        public static final int com_facebook_button_send_icon = 2130837588;
        public static final int com_facebook_close = 2130837589;
        public static final int com_facebook_profile_picture_blank_portrait = 2130837590;
        public static final int com_facebook_profile_picture_blank_square = 2130837591;
        public static final int com_facebook_tooltip_black_background = 2130837592;
        public static final int com_facebook_tooltip_black_bottomnub = 2130837593;
        public static final int com_facebook_tooltip_black_topnub = 2130837594;
        public static final int com_facebook_tooltip_black_xout = 2130837595;
        public static final int com_facebook_tooltip_blue_background = 2130837596;
        public static final int com_facebook_tooltip_blue_bottomnub = 2130837597;
        public static final int com_facebook_tooltip_blue_topnub = 2130837598;
        public static final int com_facebook_tooltip_blue_xout = 2130837599;
        public static final int ic_launcher = 2130837727;
        public static final int messenger_bubble_large_blue = 2130837760;
        public static final int messenger_bubble_large_white = 2130837761;
        public static final int messenger_bubble_small_blue = 2130837762;
        public static final int messenger_bubble_small_white = 2130837763;
        public static final int messenger_button_blue_bg_round = 2130837764;
        public static final int messenger_button_blue_bg_selector = 2130837765;
        public static final int messenger_button_send_round_shadow = 2130837766;
        public static final int messenger_button_white_bg_round = 2130837767;
        public static final int messenger_button_white_bg_selector = 2130837768;
    }

    public static final class id {
        public static final int automatic = 2131624021;
        public static final int bottom = 2131623963;
        public static final int box_count = 2131624017;
        public static final int button = 2131624018;
        public static final int center = 2131623964;
        public static final int com_facebook_body_frame = 2131624230;
        public static final int com_facebook_button_xout = 2131624232;
        public static final int com_facebook_fragment_container = 2131624228;
        public static final int com_facebook_login_activity_progress_bar = 2131624229;
        public static final int com_facebook_tooltip_bubble_view_bottom_pointer = 2131624234;
        public static final int com_facebook_tooltip_bubble_view_text_body = 2131624233;
        public static final int com_facebook_tooltip_bubble_view_top_pointer = 2131624231;
        public static final int display_always = 2131624022;
        public static final int gridView_photos = 2131624094;
        public static final int imageView_cover_photo = 2131624395;
        public static final int imageView_photo = 2131624398;
        public static final int inline = 2131624020;
        public static final int ivPhotoAmplied = 2131624321;
        public static final int large = 2131624024;
        public static final int left = 2131623973;
        public static final int listView_albums = 2131624095;
        public static final int messenger_send_button = 2131624348;
        public static final int never_display = 2131624023;
        public static final int normal = 2131623948;
        public static final int open_graph = 2131624014;
        public static final int page = 2131624015;
        public static final int progress_overlay = 2131624096;
        public static final int relativeMain = 2131624091;
        public static final int relay2 = 2131624092;
        public static final int right = 2131623974;
        public static final int small = 2131624025;
        public static final int standard = 2131624019;
        public static final int textView_count = 2131624397;
        public static final int textView_name = 2131624396;
        public static final int top = 2131623976;
        public static final int tvTitle = 2131624093;
        public static final int unknown = 2131624016;
    }

    public static final class layout {
        public static final int activity_fb_photo_picker = 2130903067;
        public static final int com_facebook_activity_layout = 2130903096;
        public static final int com_facebook_login_fragment = 2130903097;
        public static final int com_facebook_tooltip_bubble = 2130903098;
        public static final int image_facebook_amplied = 2130903127;
        public static final int messenger_button_send_blue_large = 2130903138;
        public static final int messenger_button_send_blue_round = 2130903139;
        public static final int messenger_button_send_blue_small = 2130903140;
        public static final int messenger_button_send_white_large = 2130903141;
        public static final int messenger_button_send_white_round = 2130903142;
        public static final int messenger_button_send_white_small = 2130903143;
        public static final int view_album_list_item = 2130903173;
        public static final int view_photo_grid_item = 2130903174;
    }

    public static final class string {
        public static final int activity_title = 2131165646;
        public static final int app_name = 2131165289;
        public static final int com_facebook_image_download_unknown_error = 2131165197;
        public static final int com_facebook_internet_permission_error_message = 2131165198;
        public static final int com_facebook_internet_permission_error_title = 2131165199;
        public static final int com_facebook_like_button_liked = 2131165200;
        public static final int com_facebook_like_button_not_liked = 2131165201;
        public static final int com_facebook_loading = 2131165202;
        public static final int com_facebook_loginview_cancel_action = 2131165203;
        public static final int com_facebook_loginview_log_in_button = 2131165204;
        public static final int com_facebook_loginview_log_in_button_long = 2131165205;
        public static final int com_facebook_loginview_log_out_action = 2131165206;
        public static final int com_facebook_loginview_log_out_button = 2131165207;
        public static final int com_facebook_loginview_logged_in_as = 2131165208;
        public static final int com_facebook_loginview_logged_in_using_facebook = 2131165209;
        public static final int com_facebook_send_button_text = 2131165210;
        public static final int com_facebook_share_button_text = 2131165211;
        public static final int com_facebook_tooltip_default = 2131165212;
        public static final int messenger_send_button_text = 2131165241;
        public static final int photo = 2131165658;
        public static final int photos = 2131165659;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131427332;
        public static final int AppTheme = 2131427450;
        public static final int MessengerButton = 2131427507;
        public static final int MessengerButtonText = 2131427514;
        public static final int MessengerButtonText_Blue = 2131427515;
        public static final int MessengerButtonText_Blue_Large = 2131427516;
        public static final int MessengerButtonText_Blue_Small = 2131427517;
        public static final int MessengerButtonText_White = 2131427518;
        public static final int MessengerButtonText_White_Large = 2131427519;
        public static final int MessengerButtonText_White_Small = 2131427520;
        public static final int MessengerButton_Blue = 2131427508;
        public static final int MessengerButton_Blue_Large = 2131427509;
        public static final int MessengerButton_Blue_Small = 2131427510;
        public static final int MessengerButton_White = 2131427511;
        public static final int MessengerButton_White_Large = 2131427512;
        public static final int MessengerButton_White_Small = 2131427513;
        public static final int MyDialogTheme = 2131427521;
        public static final int com_facebook_button = 2131427678;
        public static final int com_facebook_button_like = 2131427679;
        public static final int com_facebook_button_send = 2131427680;
        public static final int com_facebook_button_share = 2131427681;
        public static final int com_facebook_loginview_default_style = 2131427682;
        public static final int com_facebook_loginview_silver_style = 2131427683;
        public static final int tooltip_bubble_text = 2131427687;
    }

    public static final class styleable {
        public static final int[] com_facebook_like_view = {2130772305, 2130772306, 2130772307, 2130772308, 2130772309, 2130772310};
        public static final int com_facebook_like_view_com_facebook_auxiliary_view_position = 4;
        public static final int com_facebook_like_view_com_facebook_foreground_color = 0;
        public static final int com_facebook_like_view_com_facebook_horizontal_alignment = 5;
        public static final int com_facebook_like_view_com_facebook_object_id = 1;
        public static final int com_facebook_like_view_com_facebook_object_type = 2;
        public static final int com_facebook_like_view_com_facebook_style = 3;
        public static final int[] com_facebook_login_view = {2130772311, 2130772312, 2130772313, 2130772314};
        public static final int com_facebook_login_view_com_facebook_confirm_logout = 0;
        public static final int com_facebook_login_view_com_facebook_login_text = 1;
        public static final int com_facebook_login_view_com_facebook_logout_text = 2;
        public static final int com_facebook_login_view_com_facebook_tooltip_mode = 3;
        public static final int[] com_facebook_profile_picture_view = {2130772315, 2130772316};
        public static final int com_facebook_profile_picture_view_com_facebook_is_cropped = 1;
        public static final int com_facebook_profile_picture_view_com_facebook_preset_size = 0;
    }
}
