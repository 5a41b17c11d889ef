package com.netease.ntunisdk.qrcode;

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
        public static final int ntunisdk_camera_tips = 0x7f0c0232;
        public static final int ntunisdk_scan_fail = 0x7f0c0231;
        public static final int ntunisdk_head_tv = 0x7f0c0230;
        public static final int ntunisdk_scan_tips = 0x7f0c0233;
    }

    public static final class raw {
        public static final int ntunisdk_beep = 0x7f0b0002;
    }

    public static final class layout {
        public static final int unisdk_webview_progressdialog = 0x7f09003e;
        public static final int unisdk_protocol_view = 0x7f09003d;
        public static final int ntunisdk_scanner = 0x7f090094;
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
        public static final int ntunisdk_auto_focus = 0x7f07020e;
        public static final int ntunisdk_decode = 0x7f07020f;
        public static final int ntunisdk_decode_failed = 0x7f070210;
        public static final int ntunisdk_decode_succeeded = 0x7f070211;
        public static final int ntunisdk_encode_failed = 0x7f070212;
        public static final int ntunisdk_encode_succeeded = 0x7f070213;
        public static final int ntunisdk_launch_product_query = 0x7f070214;
        public static final int ntunisdk_quit = 0x7f070215;
        public static final int ntunisdk_restart_preview = 0x7f070216;
        public static final int ntunisdk_return_scan_result = 0x7f070217;
        public static final int ntunisdk_search_book_contents_failed = 0x7f070218;
        public static final int ntunisdk_search_book_contents_succeeded = 0x7f070219;
        public static final int ntunisdk_viewfinder_content = 0x7f07021e;
        public static final int ntunisdk_scanner_view = 0x7f07021d;
        public static final int ntunisdk_head_rlt = 0x7f07021a;
        public static final int ntunisdk_scanner_toolbar_back = 0x7f07021b;
        public static final int ntunisdk_scanner_toolbar_title = 0x7f07021c;
    }

    public static final class drawable {
        public static final int ntunisdk_back = 0x7f060291;
        public static final int unisdk_protocol_left = 0x7f0600b7;
        public static final int unisdk_protocol_left_white = 0x7f0600b8;
        public static final int unisdk_protocol_line = 0x7f0600b9;
        public static final int unisdk_protocol_logo = 0x7f0600ba;
        public static final int unisdk_protocol_right = 0x7f0600be;
        public static final int unisdk_protocol_right_white = 0x7f0600bf;
        public static final int unisdk_protocol_green_btn_selector = 0x7f0600b6;
        public static final int unisdk_protocol_red_btn_selector = 0x7f0600bd;
    }

    public static final class dimen {
        public static final int unisdk_protocol_view_bottom_height = 0x7f0500c9;
        public static final int unisdk_protocol_view_btn_width = 0x7f0500ca;
        public static final int unisdk_protocol_view_top_height = 0x7f0500cb;
        public static final int ntunisdk_camera_text_size = 0x7f050221;
        public static final int ntunisdk_head_text_size = 0x7f050220;
    }

    public static final class color {
        public static final int unisdk_protocol_color_dark_green = 0x7f040072;
        public static final int unisdk_protocol_color_dark_red = 0x7f040073;
        public static final int unisdk_protocol_color_light_green = 0x7f040074;
        public static final int unisdk_protocol_color_light_red = 0x7f040075;
        public static final int unisdk_protocol_color_white = 0x7f040076;
        public static final int ntunisdk_viewfinder_frame = 0x7f0400fb;
        public static final int ntunisdk_corner_color = 0x7f0400fe;
        public static final int ntunisdk_head_bg = 0x7f0400f7;
        public static final int ntunisdk_head_text = 0x7f0400f8;
        public static final int ntunisdk_laser_color = 0x7f0400fd;
        public static final int ntunisdk_result_point_color = 0x7f0400fc;
        public static final int ntunisdk_result_view = 0x7f0400fa;
        public static final int ntunisdk_viewfinder_mask = 0x7f0400f9;
    }

    public static final class bool {
        public static final int unisdk_common_isTablet = 0x7f030003;
    }

    public static final class attr {
    }
}
