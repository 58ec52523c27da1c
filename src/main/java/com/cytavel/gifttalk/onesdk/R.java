package com.cytavel.gifttalk.onesdk;

public final class R 
{
	public static final class drawable
	{
		public static final int com_taobao_tae_sdk_root_cer = 2130837655;
		public static final int com_taobao_tae_sdk_simple_toast_bg = 2130837656;
		public static final int com_taobao_tae_sdk_web_view_title_bar_back = 2130837657;
		public static final int tae_sdk_login_qr_title_corner = 2130837861;
		public static final int yw_1222 = 2130837871;
	}
	
	public static final class layout
	{
		public static final int com_taobao_tae_sdk_progress_dialog = 2130903101;
		public static final int com_taobao_tae_sdk_web_view_activity = 2130903102;
		public static final int com_taobao_tae_sdk_web_view_title_bar = 2130903103;
		public static final int tae_sdk_login_qr_activity_layout = 2130903232;
	}
	
	public static final class string
	{
		public static final int com_taobao_tae_sdk_alert_message = 2131099709;
		public static final int com_taobao_tae_sdk_authorize_title = 2131099710;
		public static final int com_taobao_tae_sdk_cart_title = 2131099711;
		public static final int com_taobao_tae_sdk_loading_progress_message = 2131099712;
		public static final int com_taobao_tae_sdk_login_progress_message = 2131099713;
		public static final int com_taobao_tae_sdk_logout_fail_message = 2131099714;
		public static final int com_taobao_tae_sdk_network_not_available_message = 2131099715;
		public static final int com_taobao_tae_sdk_qr_login_title_bar_text = 2131099716;
		public static final int com_taobao_tae_sdk_system_exception = 2131099717;
		public static final int com_taobao_tae_sdk_trade_confirm_progress_message = 2131099718;
		public static final int com_taobao_tae_sdk_trade_title = 2131099719;
		public static final int tae_sdk_login_qr_icon_close = 2131100075;
		public static final int tae_sdk_login_qr_icon_taobao = 2131100076;
		public static final int tae_sdk_qr_login_icon_password = 2131100077;
		public static final int tae_sdk_qr_login_icon_scan = 2131100078;
	}
	
	public static final class id
	{
		public static final int com_taobao_tae_sdk_progress_dialog_body = 2131427576;
		public static final int com_taobao_tae_sdk_progress_dialog_message = 2131427577;
		public static final int com_taobao_tae_sdk_web_view_title_bar = 2131427578;
		public static final int com_taobao_tae_sdk_web_view_title_bar_back_button = 2131427579;
		public static final int com_taobao_tae_sdk_web_view_title_bar_title = 2131427580;
		public static final int tae_sdk_login_qr_button_password = 2131427761;
		public static final int tae_sdk_login_qr_button_scan = 2131427760;
		public static final int tae_sdk_login_qr_side_bar = 2131427759;
		public static final int tae_sdk_login_qr_text_taobao = 2131427757;
		public static final int tae_sdk_login_qr_title_bar = 2131427756;
		public static final int tae_sdk_login_qr_web_view = 2131427762;
		public static final int tae_sdk_qr_login_button_close = 2131427758;
	}
	
	public static final class color
	{
		public static final int tae_sdk_login_qr_colors_highlight = 2131296390;
	}
	
	public static final class style
	{
		public static final int tae_sdk_login_qr_activity_style = 2131558596;
	}
}
