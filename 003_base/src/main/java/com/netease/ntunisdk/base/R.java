package com.netease.ntunisdk.base;

public final class R {
	public static final class id {
		public static int protocol_agree_tv = 0x7f0b002a;
		public static int unisdk_protocol_accept_ll = 0x7f0b0028;
		public static int unisdk_protocol_tv = 0x7f0b002e;
		public static int unisdk_protocol_logo_iv = 0x7f0b0020;
		public static int protocol_center_layout = 0x7f0b002b;
		public static int unisdk_protocol_confirm_btn = 0x7f0b0025;
		public static int unisdk_protocol_left_btn = 0x7f0b002c;
		public static int unisdk_protocol_reject_ll = 0x7f0b0026;
		public static int unisdk_protocol_right_btn = 0x7f0b002d;
		public static int unisdk_protocol_confirm_ll = 0x7f0b0024;
		public static int unisdk_protocol_top_layout = 0x7f0b001f;
		public static int unisdk_protocol_page_tv = 0x7f0b0022;
		public static int progressBar1 = 0x7f0b002f;
		public static int unisdk_protocol_reject_btn = 0x7f0b0027;
		public static int unisdk_protocol_title_tv = 0x7f0b0021;
		public static int unisdk_protocol_botttom_layout = 0x7f0b0023;
		public static int unisdk_protocol_accept_btn = 0x7f0b0029;
	}
	public static final class string {
		public static int unisdk_protocol_title = 0x7f07005f;
		public static int unisdk_protocol_accept = 0x7f070061;
		public static int unisdk_protocol_reject = 0x7f070062;
		public static int unisdk_protocol_confirm = 0x7f070060;
	}
	public static final class color {
		public static int unisdk_protocol_color_white = 0x7f050004;
		public static int unisdk_protocol_color_dark_red = 0x7f050008;
		public static int unisdk_protocol_color_dark_green = 0x7f050006;
		public static int unisdk_protocol_color_light_red = 0x7f050007;
		public static int unisdk_protocol_color_light_green = 0x7f050005;
	}
	public static final class drawable {
		public static int unisdk_protocol_green_btn_selector = 0x7f020019;
		public static int unisdk_protocol_left_white = 0x7f02001b;
		public static int unisdk_webview_close = 0x7f020024;
		public static int unisdk_protocol_right = 0x7f020022;
		public static int unisdk_protocol_line = 0x7f02001c;
		public static int unisdk_protocol_red_btn_selector = 0x7f020021;
		public static int unisdk_protocol_left = 0x7f02001a;
		public static int unisdk_protocol_right_white = 0x7f020023;
		public static int unisdk_protocol_logo = 0x7f02001d;
	}
	public static final class dimen {
		public static int unisdk_protocol_view_btn_width = 0x7f060008;
		public static int unisdk_protocol_view_bottom_height = 0x7f060007;
		public static int unisdk_protocol_view_top_height = 0x7f060006;
	}
	public static final class bool {
		public static int unisdk_common_isTablet = 0x7f0a0000;
	}
	public static final class layout {
		public static int unisdk_protocol_view = 0x7f03000b;
		public static int unisdk_webview_progressdialog = 0x7f03000c;
	}
	public static final class style {
		public static int unisdk_protocol_dialog = 0x7f08000c;
		public static int unisdk_webview_dialog = 0x7f08000d;
	}
}
