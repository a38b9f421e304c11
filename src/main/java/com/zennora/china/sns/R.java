package com.zennora.china.sns;

public final class R {

    public static final class color {
        public static final int com_sina_weibo_sdk_blue = 2131492882;
        public static final int com_sina_weibo_sdk_loginview_text_color = 2131492883;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131232287;
        public static final int activity_vertical_margin = 2131232288;
        public static final int com_sina_weibo_sdk_loginview_compound_drawable_padding = 2131232289;
        public static final int com_sina_weibo_sdk_loginview_padding = 2131232290;
        public static final int com_sina_weibo_sdk_loginview_padding_bottom = 2131232291;
        public static final int com_sina_weibo_sdk_loginview_padding_left = 2131232292;
        public static final int com_sina_weibo_sdk_loginview_padding_right = 2131232293;
        public static final int com_sina_weibo_sdk_loginview_padding_top = 2131232294;
        public static final int com_sina_weibo_sdk_loginview_text_size = 2131232295;
    }

    public static final class drawable {
        public static final int com_sina_weibo_sdk_button_blue = 2130837632;
        public static final int com_sina_weibo_sdk_button_grey = 2130837633;
        public static final int com_sina_weibo_sdk_login_button_with_account_text = 2130837634;
        public static final int com_sina_weibo_sdk_login_button_with_frame_logo = 2130837635;
        public static final int com_sina_weibo_sdk_login_button_with_original_logo = 2130837636;
        public static final int ic_com_sina_weibo_sdk_button_blue_focused = 2130837647;
        public static final int ic_com_sina_weibo_sdk_button_blue_normal = 2130837648;
        public static final int ic_com_sina_weibo_sdk_button_blue_pressed = 2130837649;
        public static final int ic_com_sina_weibo_sdk_button_grey_focused = 2130837650;
        public static final int ic_com_sina_weibo_sdk_button_grey_normal = 2130837651;
        public static final int ic_com_sina_weibo_sdk_button_grey_pressed = 2130837652;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_focused = 2130837653;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_normal = 2130837654;
        public static final int ic_com_sina_weibo_sdk_login_button_with_frame_logo_pressed = 2130837655;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_focused = 2130837656;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_normal = 2130837657;
        public static final int ic_com_sina_weibo_sdk_login_with_account_text_pressed = 2130837658;
        public static final int ic_com_sina_weibo_sdk_login_with_text = 2130837659;
        public static final int ic_com_sina_weibo_sdk_logo = 2130837660;
    }

    public static final class string {
        public static final int app_name = 2131099689;
        public static final int com_sina_weibo_sdk_login = 2131099690;
        public static final int com_sina_weibo_sdk_login_with_weibo_account = 2131099691;
        public static final int com_sina_weibo_sdk_logout = 2131099692;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296394;
        public static final int AppTheme = 2131296395;
        public static final int com_sina_weibo_sdk_loginview_default_style = 2131296579;
        public static final int com_sina_weibo_sdk_loginview_silver_style = 2131296580;
    }
}
