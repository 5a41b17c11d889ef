package com.netease.ntunisdk.pharos;

public final class R {
    private R() {}

    public static final class bool {
        public static final int unisdk__config_landscape = 0x7f030005;
        public static final int unisdk_common_isTablet = 0x7f030003;

        private bool() {}
    }

    public static final class color {
        public static final int unisdk__anti_addiction_font_13 = 0x7f0400bc;
        public static final int unisdk__anti_addiction_font_15 = 0x7f0400bd;
        public static final int unisdk__font_h15 = 0x7f0400be;
        public static final int unisdk__font_h15_pressed = 0x7f0400bf;
        public static final int unisdk__font_h16 = 0x7f0400c0;
        public static final int unisdk__transparent = 0x7f0400c1;
        public static final int unisdk_alert_dialog__selector_font_h15 = 0x7f0400c2;

        private color() {}
    }

    public static final class dimen {
        public static final int unisdk__anti_addiction_dialog_width = 0x7f050184;
        public static final int unisdk__anti_addiction_font_13 = 0x7f050185;
        public static final int unisdk__anti_addiction_font_15 = 0x7f050186;
        public static final int unisdk__btn_02_height = 0x7f050187;
        public static final int unisdk__btn_02_width = 0x7f050188;
        public static final int unisdk__dialog_content_max_height = 0x7f050189;
        public static final int unisdk__font_h15 = 0x7f05018a;
        public static final int unisdk__font_h16 = 0x7f05018b;
        public static final int unisdk__shadow_btn_02_landscape_height = 0x7f05018c;
        public static final int unisdk__space_10 = 0x7f05018d;
        public static final int unisdk__space_15 = 0x7f05018e;
        public static final int unisdk__space_20 = 0x7f05018f;
        public static final int unisdk__space_5 = 0x7f050190;
        public static final int unisdk__space_53 = 0x7f050191;
        public static final int unisdk__space_6 = 0x7f050192;
        public static final int unisdk__space_9 = 0x7f050193;
        public static final int unisdk__window_inner_02_height = 0x7f050194;
        public static final int unisdk__window_inner_02_width = 0x7f050195;

        private dimen() {}
    }

    public static final class drawable {
        public static final int unisdk_alert_dialog__img_bg = 0x7f0600fd;
        public static final int unisdk_alert_dialog__negative_btn = 0x7f0600fb;
        public static final int unisdk_alert_dialog__negative_btn_normal = 0x7f0600fe;
        public static final int unisdk_alert_dialog__negative_btn_pressed = 0x7f0600ff;
        public static final int unisdk_alert_dialog__positive_btn = 0x7f0600fc;
        public static final int unisdk_alert_dialog__positive_btn_normal = 0x7f060100;
        public static final int unisdk_alert_dialog__positive_btn_pressed = 0x7f060101;
        public static final int unisdk_webview_close = 0x7f0600c0;

        private drawable() {}
    }

    public static final class id {
        public static final int progressBar1 = 0x7f0700a0;
        public static final int unisdk__alert_btn_divider = 0x7f070175;
        public static final int unisdk__alert_dialog_footer = 0x7f070176;
        public static final int unisdk__alert_dialog_selector = 0x7f070177;
        public static final int unisdk__alert_message = 0x7f070178;
        public static final int unisdk__alert_negative = 0x7f070179;
        public static final int unisdk__alert_positive = 0x7f07017a;
        public static final int unisdk__alert_title = 0x7f07017b;

        private id() {}
    }

    public static final class layout {
        public static final int unisdk_alert_dialog_view = 0x7f090079;
        public static final int unisdk_webview_progressdialog = 0x7f09003e;

        private layout() {}
    }

    public static final class string {
        public static final int unisdk_alert_dialog_info = 0x7f0c01e2;
        public static final int unisdk_alert_dialog_positive = 0x7f0c01e3;
        public static final int unisdk_alert_dialog_tips = 0x7f0c01e4;

        private string() {}
    }

    public static final class style {
        public static final int NeteaseUniSDK = 0x7f0d0188;
        public static final int NeteaseUniSDK_AlertDialog = 0x7f0d0195;
        public static final int NeteaseUniSDK_AntiAddiction = 0x7f0d0189;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme = 0x7f0d018a;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H13 = 0x7f0d018b;
        public static final int NeteaseUniSDK_AntiAddiction_FontTheme_H15 = 0x7f0d018c;
        public static final int NeteaseUniSDK_FontTheme = 0x7f0d018d;
        public static final int NeteaseUniSDK_FontTheme_H15 = 0x7f0d018e;
        public static final int NeteaseUniSDK_FontTheme_H16 = 0x7f0d018f;
        public static final int NeteaseUniSDK_Shadow = 0x7f0d0190;
        public static final int NeteaseUniSDK_Shadow_02 = 0x7f0d0191;
        public static final int NeteaseUniSDK_Window = 0x7f0d0192;
        public static final int NeteaseUniSDK_Window_02 = 0x7f0d0193;
        public static final int NeteaseUniSDK_Window_02_Dialog = 0x7f0d0194;
        public static final int unisdk_webview_dialog = 0x7f0d016c;

        private style() {}
    }
}
