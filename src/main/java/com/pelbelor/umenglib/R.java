package com.pelbelor.umenglib;

public final class R {
	static public final class string {
		
		public static final int app_name = 2131820614;
		public static final int umeng_example_home_btn_plus           = 2131820969;
		public static final int umeng_socialize_cancel_btn_str        = 2131820970;
		public static final int umeng_socialize_content_hint          = 2131820971;
		public static final int umeng_socialize_female                = 2131820972;
		public static final int umeng_socialize_mail                  = 2131820973;
		public static final int umeng_socialize_male                  = 2131820974;
		public static final int umeng_socialize_send_btn_str          = 2131820975;
		public static final int umeng_socialize_share                 = 2131820976;
		public static final int umeng_socialize_sharetodouban         = 2131820977;
		public static final int umeng_socialize_sharetolinkin         = 2131820978;
		public static final int umeng_socialize_sharetorenren         = 2131820979;
		public static final int umeng_socialize_sharetosina           = 2131820980;
		public static final int umeng_socialize_sharetotencent        = 2131820981;
		public static final int umeng_socialize_sharetotwitter        = 2131820982;
		public static final int umeng_socialize_sina                  = 2131820983;
		public static final int umeng_socialize_sms                   = 2131820984;
		public static final int umeng_socialize_text_add_custom_platform = 2131820985;
		public static final int umeng_socialize_text_alipay_key       = 2131820986;
		public static final int umeng_socialize_text_dingding_key     = 2131820987;
		public static final int umeng_socialize_text_douban_key       = 2131820988;
		public static final int umeng_socialize_text_dropbox_key      = 2131820989;
		public static final int umeng_socialize_text_evernote_key     = 2131820990;
		public static final int umeng_socialize_text_facebook_key     = 2131820991;
		public static final int umeng_socialize_text_facebookmessager_key = 2131820992;
		public static final int umeng_socialize_text_flickr_key       = 2131820993;
		public static final int umeng_socialize_text_foursquare_key   = 2131820994;
		public static final int umeng_socialize_text_googleplus_key   = 2131820995;
		public static final int umeng_socialize_text_instagram_key    = 2131820996;
		public static final int umeng_socialize_text_kakao_key        = 2131820997;
		public static final int umeng_socialize_text_laiwangdynamic_key = 2131820998;
		public static final int umeng_socialize_text_line_key         = 2131820999;
		public static final int umeng_socialize_text_linkedin_key     = 2131821000;
		public static final int umeng_socialize_text_more_key         = 2131821001;
		public static final int umeng_socialize_text_pinterest_key    = 2131821002;
		public static final int umeng_socialize_text_pocket_key       = 2131821003;
		public static final int umeng_socialize_text_qq_key           = 2131821004;
		public static final int umeng_socialize_text_qq_zone_key      = 2131821005;
		public static final int umeng_socialize_text_renren_key       = 2131821006;
		public static final int umeng_socialize_text_sina_key         = 2131821007;
		public static final int umeng_socialize_text_tencent_key      = 2131821008;
		public static final int umeng_socialize_text_tumblr_key       = 2131821009;
		public static final int umeng_socialize_text_twitter_key      = 2131821010;
		public static final int umeng_socialize_text_vkontakte_key    = 2131821011;
		public static final int umeng_socialize_text_waitting_share   = 2131821012;
		public static final int umeng_socialize_text_weixin_circle_key = 2131821013;
		public static final int umeng_socialize_text_weixin_fav_key   = 2131821014;
		public static final int umeng_socialize_text_weixin_key       = 2131821015;
		public static final int umeng_socialize_text_wenxin_fav       = 2131821016;
		public static final int umeng_socialize_text_whatsapp_key     = 2131821017;
		public static final int umeng_socialize_text_ydnote_key       = 2131821018;
		public static final int umeng_socialize_text_yixin_key        = 2131821019;
		public static final int umeng_socialize_text_yixincircle_key  = 2131821020;

		private string() {
		}
		
	}

	static public final class style {
		public static final int ACPLDialog = 2131886080;
		public static final int AppBaseTheme = 2131886103;
		public static final int AppTheme = 2131886106;
		public static final int Theme_UMDefault                  = 2131886520;
		public static final int Theme_UMDialog                   = 2131886521;
		public static final int umeng_socialize_action_bar_item_im = 2131886726;
		public static final int umeng_socialize_action_bar_item_tv = 2131886727;
		public static final int umeng_socialize_action_bar_itemlayout = 2131886728;
		public static final int umeng_socialize_divider          = 2131886729;
		public static final int umeng_socialize_edit_padding     = 2131886730;
		public static final int umeng_socialize_list_item        = 2131886731;
		public static final int umeng_socialize_popup_dialog     = 2131886732;

		private style() {
		}
		
	}

	static public final class layout {
		public static final int socialize_share_menu_item = 2131493290;
		public static final int umeng_socialize_base_alert_dialog = 2131493323;
		public static final int umeng_socialize_base_alert_dialog_button = 2131493324;
		public static final int umeng_socialize_failed_load_page = 2131493325;
		public static final int umeng_socialize_full_alert_dialog_item = 2131493326;
		public static final int umeng_socialize_full_curtain = 2131493327;
		public static final int umeng_socialize_oauth_dialog = 2131493328;
		public static final int umeng_socialize_share      = 2131493329;
		public static final int umeng_socialize_shareboard_item = 2131493330;
		public static final int umeng_socialize_simple_spinner_item = 2131493331;

		private layout() {
		}
		
	}

	static public final class drawable {
		
		public static final int gradient = 2131231053;
		public static final int ic_launcher    = 2131231178;
		public static final int sina_web_default = 2131231810;
		public static final int umeng_socialize_action_back    = 2131231870;
		public static final int umeng_socialize_action_back_normal = 2131231871;
		public static final int umeng_socialize_action_back_selected = 2131231872;
		public static final int umeng_socialize_at_button      = 2131231873;
		public static final int umeng_socialize_at_normal      = 2131231874;
		public static final int umeng_socialize_at_selected    = 2131231875;
		public static final int umeng_socialize_back_icon      = 2131231876;
		public static final int umeng_socialize_bind_bg        = 2131231877;
		public static final int umeng_socialize_btn_bg         = 2131231878;
		public static final int umeng_socialize_button_blue    = 2131231879;
		public static final int umeng_socialize_button_grey    = 2131231880;
		public static final int umeng_socialize_button_grey_blue = 2131231881;
		public static final int umeng_socialize_button_login   = 2131231882;
		public static final int umeng_socialize_button_login_normal = 2131231883;
		public static final int umeng_socialize_button_login_pressed = 2131231884;
		public static final int umeng_socialize_button_red     = 2131231885;
		public static final int umeng_socialize_button_red_blue = 2131231886;
		public static final int umeng_socialize_button_white   = 2131231887;
		public static final int umeng_socialize_button_white_blue = 2131231888;
		public static final int umeng_socialize_copy           = 2131231889;
		public static final int umeng_socialize_copyurl        = 2131231890;
		public static final int umeng_socialize_default_avatar = 2131231891;
		public static final int umeng_socialize_delete         = 2131231892;
		public static final int umeng_socialize_ding           = 2131231893;
		public static final int umeng_socialize_douban_off     = 2131231894;
		public static final int umeng_socialize_douban_on      = 2131231895;
		public static final int umeng_socialize_edit_bg        = 2131231896;
		public static final int umeng_socialize_facebook       = 2131231897;
		public static final int umeng_socialize_fav            = 2131231898;
		public static final int umeng_socialize_fetch_image    = 2131231899;
		public static final int umeng_socialize_follow_check   = 2131231900;
		public static final int umeng_socialize_follow_off     = 2131231901;
		public static final int umeng_socialize_follow_on      = 2131231902;
		public static final int umeng_socialize_google         = 2131231903;
		public static final int umeng_socialize_light_bar_bg   = 2131231904;
		public static final int umeng_socialize_light_bar_bg_pad = 2131231905;
		public static final int umeng_socialize_location_ic    = 2131231906;
		public static final int umeng_socialize_location_off   = 2131231907;
		public static final int umeng_socialize_location_on    = 2131231908;
		public static final int umeng_socialize_menu_default   = 2131231909;
		public static final int umeng_socialize_more           = 2131231910;
		public static final int umeng_socialize_nav_bar_bg     = 2131231911;
		public static final int umeng_socialize_nav_bar_bg_pad = 2131231912;
		public static final int umeng_socialize_oauth_check    = 2131231913;
		public static final int umeng_socialize_oauth_check_off = 2131231914;
		public static final int umeng_socialize_oauth_check_on = 2131231915;
		public static final int umeng_socialize_qq             = 2131231916;
		public static final int umeng_socialize_qq_off         = 2131231917;
		public static final int umeng_socialize_qq_on          = 2131231918;
		public static final int umeng_socialize_qzone          = 2131231919;
		public static final int umeng_socialize_qzone_off      = 2131231920;
		public static final int umeng_socialize_qzone_on       = 2131231921;
		public static final int umeng_socialize_refersh        = 2131231922;
		public static final int umeng_socialize_renren_off     = 2131231923;
		public static final int umeng_socialize_renren_on      = 2131231924;
		public static final int umeng_socialize_search_icon    = 2131231925;
		public static final int umeng_socialize_shape_solid_black = 2131231926;
		public static final int umeng_socialize_shape_solid_grey = 2131231927;
		public static final int umeng_socialize_share_music    = 2131231928;
		public static final int umeng_socialize_share_pic      = 2131231929;
		public static final int umeng_socialize_share_to_button = 2131231930;
		public static final int umeng_socialize_share_transparent_corner = 2131231931;
		public static final int umeng_socialize_share_video    = 2131231932;
		public static final int umeng_socialize_share_web      = 2131231933;
		public static final int umeng_socialize_shareboard_item_background = 2131231934;
		public static final int umeng_socialize_sidebar_normal = 2131231935;
		public static final int umeng_socialize_sidebar_selected = 2131231936;
		public static final int umeng_socialize_sidebar_selector = 2131231937;
		public static final int umeng_socialize_sina           = 2131231938;
		public static final int umeng_socialize_sina_off       = 2131231939;
		public static final int umeng_socialize_sina_on        = 2131231940;
		public static final int umeng_socialize_title_back_bt  = 2131231941;
		public static final int umeng_socialize_title_back_bt_normal = 2131231942;
		public static final int umeng_socialize_title_back_bt_selected = 2131231943;
		public static final int umeng_socialize_title_right_bt = 2131231944;
		public static final int umeng_socialize_title_right_bt_normal = 2131231945;
		public static final int umeng_socialize_title_right_bt_selected = 2131231946;
		public static final int umeng_socialize_title_tab_button_left = 2131231947;
		public static final int umeng_socialize_title_tab_button_right = 2131231948;
		public static final int umeng_socialize_title_tab_left_normal = 2131231949;
		public static final int umeng_socialize_title_tab_left_pressed = 2131231950;
		public static final int umeng_socialize_title_tab_right_normal = 2131231951;
		public static final int umeng_socialize_title_tab_right_pressed = 2131231952;
		public static final int umeng_socialize_twitter        = 2131231953;
		public static final int umeng_socialize_tx_off         = 2131231954;
		public static final int umeng_socialize_tx_on          = 2131231955;
		public static final int umeng_socialize_wechat         = 2131231956;
		public static final int umeng_socialize_wechat_gray    = 2131231957;
		public static final int umeng_socialize_window_shadow_pad = 2131231958;
		public static final int umeng_socialize_wxcircle       = 2131231959;
		public static final int umeng_socialize_wxcircle_gray  = 2131231960;
		public static final int umeng_socialize_x_button       = 2131231961;
		public static final int wechat_fav               = 2131232009;

		private drawable() {
		}
		
	}

	static public final class id {
		public static final int progress_bar_parent = 2131297185;
		public static final int root                = 2131297254;
		public static final int socialize_image_view= 2131297355;
		public static final int socialize_text_view = 2131297356;
		public static final int umeng_back          = 2131297732;
		public static final int umeng_del           = 2131297733;
		public static final int umeng_image_edge    = 2131297734;
		public static final int umeng_share_btn     = 2131297735;
		public static final int umeng_share_icon    = 2131297736;
		public static final int umeng_socialize_alert_body = 2131297737;
		public static final int umeng_socialize_alert_button = 2131297738;
		public static final int umeng_socialize_alert_footer = 2131297739;
		public static final int umeng_socialize_follow      = 2131297740;
		public static final int umeng_socialize_follow_check = 2131297741;
		public static final int umeng_socialize_full_alert_dialog_divider = 2131297742;
		public static final int umeng_socialize_full_alert_dialog_item_icon = 2131297743;
		public static final int umeng_socialize_full_alert_dialog_item_status = 2131297744;
		public static final int umeng_socialize_full_alert_dialog_item_text = 2131297745;
		public static final int umeng_socialize_share_bottom_area = 2131297746;
		public static final int umeng_socialize_share_edittext = 2131297747;
		public static final int umeng_socialize_share_titlebar = 2131297748;
		public static final int umeng_socialize_share_word_num = 2131297749;
		public static final int umeng_socialize_shareboard_image = 2131297750;
		public static final int umeng_socialize_shareboard_pltform_name = 2131297751;
		public static final int umeng_socialize_spinner_img  = 2131297752;
		public static final int umeng_socialize_spinner_txt  = 2131297753;
		public static final int umeng_socialize_tipinfo      = 2131297754;
		public static final int umeng_socialize_titlebar     = 2131297755;
		public static final int umeng_title                 = 2131297756;
		public static final int umeng_web_title             = 2131297757;
		public static final int webView					    = 2131297910;

		private id() {
		}
		
	}

	static public final class dimen {
		
		public static final int alphabet_size = 2131165276;
		public static final int umeng_socialize_pad_window_height = 2131165868;
		public static final int umeng_socialize_pad_window_width = 2131165869;

		private dimen() {
		}
	}

	static public final class color {
		public static final int umeng_socialize_comments_bg = 2131100003;
		public static final int umeng_socialize_edit_bg = 2131100005;
		public static final int umeng_socialize_grid_divider_line = 2131100006;
		public static final int umeng_socialize_list_item_bgcolor = 2131100007;
		public static final int umeng_socialize_list_item_textcolor = 2131100008;
		public static final int umeng_socialize_shareactivity = 2131100009;
		public static final int umeng_socialize_shareactivitydefault = 2131100010;
		public static final int umeng_socialize_text_friends_list = 2131100011;
		public static final int umeng_socialize_text_share_content = 2131100012;
		public static final int umeng_socialize_text_time = 2131100013;
		public static final int umeng_socialize_text_title = 2131100014;
		public static final int umeng_socialize_text_ucenter = 2131100015;
		public static final int umeng_socialize_ucenter_bg = 2131100016;
		public static final int umeng_socialize_web_bg = 2131100017;
		public static final int umeng_socialize_divider = 2131100004;
		public static final int umeng_socialize_color_group = 2131100002;

		private color() {
		}
		
	}

	static public final class anim {
		public static final int umeng_socialize_fade_in = 2130772042;
		public static final int umeng_socialize_fade_out = 2130772043;
		public static final int umeng_socialize_shareboard_animation_in = 2130772044;
		public static final int umeng_socialize_shareboard_animation_out = 2130772045;
		public static final int umeng_socialize_slide_in_from_bottom = 2130772046;
		public static final int umeng_socialize_slide_out_from_bottom = 2130772047;

		private anim() {
		}
	}

	private R() {
	};

	
}
