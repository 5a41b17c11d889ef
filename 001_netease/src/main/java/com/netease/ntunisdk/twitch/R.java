package com.netease.ntunisdk.twitch;

public final class R {
    public static final class style {
        public static final int unisdk_protocol_dialog = 0x7f0d016b;
        public static final int unisdk_webview_dialog = 0x7f0d016c;
    }

    public static final class string {
        public static final int unisdk_protocol_accept = 0x7f0c0111;
        public static final int unisdk_protocol_confirm = 0x7f0c0112;
        public static final int unisdk_protocol_reject = 0x7f0c0113;
        public static final int unisdk_protocol_title = 0x7f0c0114;
    }

    public static final class layout {
        public static final int unisdk_webview_progressdialog = 0x7f09003e;
        public static final int unisdk_protocol_view = 0x7f09003d;
        public static final int activity_nt_twitch_auth = 0x7f0900a2;
    }

    public static final class id {
        public static final int progressBar1 = 0x7f0700a0;
        public static final int protocol_center_layout = 0x7f0700a7;
        public static final int protocol_agree_tv = 0x7f0700a6;
        public static final int unisdk_protocol_accept_btn = 0x7f0700da;
        public static final int unisdk_protocol_accept_ll = 0x7f0700db;
        public static final int unisdk_protocol_botttom_layout = 0x7f0700dc;
        public static final int unisdk_protocol_confirm_ll = 0x7f0700de;
        public static final int unisdk_protocol_reject_btn = 0x7f0700e2;
        public static final int unisdk_protocol_reject_ll = 0x7f0700e3;
        public static final int unisdk_protocol_tv = 0x7f0700e7;
        public static final int unisdk_protocol_logo_iv = 0x7f0700e0;
        public static final int unisdk_protocol_right_btn = 0x7f0700e4;
        public static final int unisdk_protocol_title_tv = 0x7f0700e5;
        public static final int unisdk_protocol_top_layout = 0x7f0700e6;
        public static final int unisdk_protocol_left_btn = 0x7f0700df;
        public static final int unisdk_protocol_confirm_btn = 0x7f0700dd;
        public static final int unisdk_protocol_page_tv = 0x7f0700e1;
        public static final int nt_twitch_auth_webview_container = 0x7f07023b;
        public static final int nt_twitch_auth_progress = 0x7f07023c;
    }

    public static final class drawable {
        public static final int unisdk_webview_close = 0x7f0600c0;
        public static final int unisdk_protocol_left = 0x7f0600b7;
        public static final int unisdk_protocol_left_white = 0x7f0600b8;
        public static final int unisdk_protocol_line = 0x7f0600b9;
        public static final int unisdk_protocol_logo = 0x7f0600ba;
        public static final int unisdk_protocol_right = 0x7f0600be;
        public static final int unisdk_protocol_right_white = 0x7f0600bf;
        public static final int unisdk_protocol_logo_envoy = 0x7f0600bb;
        public static final int unisdk_protocol_green_btn_selector = 0x7f0600b6;
        public static final int unisdk_protocol_logo_long = 0x7f0600bc;
        public static final int unisdk_protocol_red_btn_selector = 0x7f0600bd;
    }

    public static final class dimen {
        public static final int unisdk_protocol_view_bottom_height = 0x7f0500c9;
        public static final int unisdk_protocol_view_btn_width = 0x7f0500ca;
        public static final int unisdk_protocol_view_top_height = 0x7f0500cb;
    }

    public static final class color {
        public static final int unisdk_protocol_color_dark_green = 0x7f040072;
        public static final int unisdk_protocol_color_dark_red = 0x7f040073;
        public static final int unisdk_protocol_color_light_green = 0x7f040074;
        public static final int unisdk_protocol_color_light_red = 0x7f040075;
        public static final int unisdk_protocol_color_white = 0x7f040076;
    }

    public static final class bool {
        public static final int unisdk_common_isTablet = 0x7f030003;
    }

    public static final class attr {
    }
}
