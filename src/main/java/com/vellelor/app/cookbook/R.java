package com.vellelor.app.cookbook;

public final class R {

    public static final class attr {
        public static final int guidelines = 0x7f010000;
        public static final int fixAspectRatio = 0x7f010001;
        public static final int aspectRatioX = 0x7f010002;
        public static final int aspectRatioY = 0x7f010003;
        public static final int imageResource = 0x7f010004;
        public static final int fromDegrees = 0x7f01000b;
        public static final int toDegrees = 0x7f01000c;
        public static final int childSize = 0x7f01000d;
        public static final int border_width = 0x7f010009;
        public static final int border_color = 0x7f01000a;
        public static final int leftHolderWidth = 0x7f01000e;
        public static final int guide_width = 0x7f01000f;
        public static final int guide_color_normal = 0x7f010010;
        public static final int guide_color_selected = 0x7f010011;
        public static final int guide_visibility = 0x7f010012;
    }

    public static final class string {
        public static final int app_name = 0x7f070000;
        public static final int app_sddatapath = 0x7f070001;
        public static final int app_file = 0x7f070002;
        public static final int app_cache = 0x7f070003;
        public static final int app_share = 0x7f070004;
        public static final int app_data = 0x7f070005;
        public static final int app_image = 0x7f070006;
        public static final int app_avatar = 0x7f070007;
        public static final int app_log = 0x7f070008;
        public static final int app_icon_tip = 0x7f070009;
        public static final int detecteduncaughtexception = 0x7f07000a;
        public static final int download_error = 0x7f07000b;
        public static final int http_success = 0x7f07000c;
        public static final int http_error_fail = 0x7f07000d;
        public static final int http_error_no_network = 0x7f07000e;
        public static final int http_error_no_data = 0x7f07000f;
        public static final int http_error_data_error = 0x7f070010;
        public static final int http_error_param_error = 0x7f070011;
        public static final int http_error_connect_fail = 0x7f070012;
        public static final int http_error_parse_fail = 0x7f070013;
        public static final int http_error_locationing = 0x7f070014;
        public static final int http_error_not_login = 0x7f070015;
        public static final int http_error_connect_timeout = 0x7f070016;
        public static final int http_error_connect_io = 0x7f070017;
        public static final int http_error_connect_protocol = 0x7f070018;
        public static final int http_error_login_lose = 0x7f070019;
        public static final int http_error_login_sole = 0x7f07001a;
        public static final int http_error_token = 0x7f07001b;
        public static final int app_upgrade_download_sucess = 0x7f070021;
        public static final int app_upgrade_download_fail = 0x7f070022;
        public static final int update_cancel = 0x7f070023;
        public static final int update_go = 0x7f070024;
        public static final int update_title = 0x7f070025;
        public static final int update_start = 0x7f070027;
        public static final int update_end = 0x7f070026;
        public static final int action_settings = 0x7f070028;
        public static final int hello_world = 0x7f070029;
        public static final int confirm = 0x7f07002a;
        public static final int cancel = 0x7f07002b;
        public static final int hint_birthdate = 0x7f07002c;
        public static final int date_format_error = 0x7f07002d;
        public static final int date_year_error = 0x7f07002e;
        public static final int date_month_error = 0x7f07002f;
        public static final int date_day_error = 0x7f070030;
        public static final int photoPickerNotFoundText = 0x7f070031;
        public static final int nosd = 0x7f070032;
        public static final int header_hint_refresh_normal = 0x7f070033;
        public static final int header_hint_refresh_ready = 0x7f070034;
        public static final int header_hint_refresh_loading = 0x7f070035;
        public static final int header_hint_refresh_time = 0x7f070036;
        public static final int footer_hint_load_normal = 0x7f070037;
        public static final int footer_hint_load_ready = 0x7f070038;
        public static final int refresh_List_failed = 0x7f070039;
        public static final int refresh_List_done = 0x7f07003a;
        public static final int refresh_List_loading = 0x7f07003b;
        public static final int loading = 0x7f07003c;
        public static final int error_nickname_null = 0x7f07003d;
        public static final int error_nickname_len = 0x7f07003e;
        public static final int error_nickname_format = 0x7f07003f;
        public static final int error_realname_null = 0x7f070040;
        public static final int error_realname_len = 0x7f070041;
        public static final int error_realname_format = 0x7f070042;
        public static final int error_email_null = 0x7f070043;
        public static final int error_email_format = 0x7f070044;
        public static final int error_content_null = 0x7f070045;
        public static final int error_content_len = 0x7f070046;
        public static final int error_content_format = 0x7f070047;
        public static final int second = 0x7f07001e;
        public static final int minute = 0x7f07001d;
        public static final int hour = 0x7f07001c;
        public static final int shortcut_title = 0x7f07001f;
        public static final int shortcut_msg = 0x7f070020;
        public static final int vendor = 0x7f070048;
        public static final int vname = 0x7f070049;
    }

    public static final class color {
        public static final int black_translucent = 0x7f060000;
        public static final int white = 0x7f060001;
        public static final int black = 0x7f060002;
        public static final int gray = 0x7f060003;
        public static final int red = 0x7f060004;
        public static final int yellow = 0x7f060006;
        public static final int gold = 0x7f060005;
        public static final int green = 0x7f060007;
        public static final int blue = 0x7f060008;
        public static final int purple = 0x7f060009;
        public static final int pink = 0x7f06000a;
        public static final int orange = 0x7f06000b;
        public static final int lemonyellow = 0x7f06000c;
        public static final int graywhite = 0x7f06000d;
        public static final int grayslate = 0x7f06000e;
        public static final int lightblue = 0x7f06000f;
        public static final int common_bg_gray = 0x7f060010;
        public static final int light_blue = 0x7f060011;
        public static final int line_color = 0x7f060012;
        public static final int btn_gray = 0x7f060013;
        public static final int btn_red = 0x7f060014;
        public static final int topbar_text_title = 0x7f060016;
        public static final int channel_favorite = 0x7f060017;
        public static final int divider_line = 0x7f060018;
        public static final int bg_dialog_btn_normal = 0x7f060019;
        public static final int bg_dialog_btn_pressed = 0x7f06001a;
        public static final int background = 0x7f06001c;
        public static final int title_color = 0x7f06001d;
        public static final int bg_layout = 0x7f06001e;
        public static final int text_title = 0x7f06001f;
        public static final int transparent = 0x7f06001b;
        public static final int transcolor = 0x7f060015;
    }

    public static final class drawable {
        public static final int ic_launcher = 0x7f02012f;
        public static final int app_img_default = 0x7f020005;
        public static final int icon_logo = 0x7f020196;
        public static final int notify_icon = 0x7f020264;
        public static final int arrow_down = 0x7f02000d;
        public static final int arrow_up = 0x7f02000e;
        public static final int button_gray_bg = 0x7f0200e4;
        public static final int bg_take_photo_list = 0x7f02008b;
        public static final int selector_take_photo_item = 0x7f0202bd;
        public static final int selector_take_photo_item_bottom = 0x7f0202be;
        public static final int selector_take_photo_item_top = 0x7f0202bf;
        public static final int bg_dialog_btn = 0x7f02002f;
        public static final int bg_dialog_topbar = 0x7f020030;
        public static final int bg_load_ing = 0x7f020058;
        public static final int ic_arrow_up = 0x7f02012e;
        public static final int ic_arrow_down = 0x7f02012d;
        public static final int img_refresh_up = 0x7f020233;
        public static final int blue_line = 0x7f02009c;
        public static final int refresh_list_loading = 0x7f0202ab;
        public static final int img_small_loading = 0x7f020238;
        public static final int img_small_load = 0x7f020237;
        public static final int composer_button = 0x7f0200ef;
        public static final int composer_button_normal = 0x7f0200f0;
        public static final int composer_button_pressed = 0x7f0200f1;
        public static final int composer_icn_plus = 0x7f0200f2;
        public static final int composer_icn_plus_normal = 0x7f0200f3;
        public static final int composer_icn_plus_pressed = 0x7f0200f4;
    }

    public static final class layout {
        public static final int activity_cropper = 0x7f030017;
        public static final int arc_menu = 0x7f03006a;
        public static final int app_upgrade_notification = 0x7f030069;
        public static final int blank_dialog = 0x7f03006b;
        public static final int app_upgrade_dialog = 0x7f030068;
        public static final int crop_image_view = 0x7f03006d;
        public static final int dialog_take_photo = 0x7f030070;
        public static final int layout_lightdate = 0x7f0300cb;
        public static final int layout_listviewempty = 0x7f0300d0;
        public static final int layout_pulltorefresh_header = 0x7f0300f4;
        public static final int layout_pulltorefresh_footer = 0x7f0300f3;
        public static final int ray_menu = 0x7f030116;
        public static final int refresh_view_footer = 0x7f030117;
        public static final int vw_footer = 0x7f030119;
        public static final int vw_header = 0x7f03011a;
        public static final int vw_header_bak = 0x7f03011b;
        public static final int vw_list_item = 0x7f03011c;
        public static final int vw_scroll_view_content = 0x7f03011d;
        public static final int vw_xscrollview_layout = 0x7f03011e;
    }

    public static final class id {
        public static final int api_test = 0x7f0a0002;
        public static final int authority_data = 0x7f0a0001;
        public static final int api_host = 0x7f0a0003;
        public static final int img_host = 0x7f0a0004;
        public static final int apk_host = 0x7f0a0005;
        public static final int islog = 0x7f0a0006;
        public static final int on = 0x7f0a000a;
        public static final int off = 0x7f0a0009;
        public static final int onTouch = 0x7f0a000b;
        public static final int vname = 0x7f0a000e;
        public static final int titlelayout = 0x7f0a0391;
        public static final int yearbefore = 0x7f0a0393;
        public static final int yearbeforetx = 0x7f0a0396;
        public static final int yearnowtx = 0x7f0a0399;
        public static final int yearaftertx = 0x7f0a039c;
        public static final int yearafter = 0x7f0a039f;
        public static final int monthbefore = 0x7f0a0394;
        public static final int monthbeforetx = 0x7f0a0397;
        public static final int monthnowtx = 0x7f0a039a;
        public static final int monthaftertx = 0x7f0a039d;
        public static final int monthafter = 0x7f0a03a0;
        public static final int daybefore = 0x7f0a0395;
        public static final int daybeforetx = 0x7f0a0398;
        public static final int daynowtx = 0x7f0a039b;
        public static final int dayaftertx = 0x7f0a039e;
        public static final int dayafter = 0x7f0a03a1;
        public static final int driver_line = 0x7f0a03a2;
        public static final int bottomlayout = 0x7f0a03a3;
        public static final int ok = 0x7f0a03a4;
        public static final int layout = 0x7f0a024c;
        public static final int content = 0x7f0a024d;
        public static final int cancel = 0x7f0a024e;
        public static final int download = 0x7f0a024f;
        public static final int app_upgrade_progresstext = 0x7f0a0250;
        public static final int app_upgrade_progressblock = 0x7f0a0251;
        public static final int app_upgrade_progressbar = 0x7f0a0252;
        public static final int item_layout = 0x7f0a0253;
        public static final int control_layout = 0x7f0a0254;
        public static final int control_hint = 0x7f0a0255;
        public static final int hint_text = 0x7f0a023b;
        public static final int ImageView_image = 0x7f0a025b;
        public static final int CropOverlayView = 0x7f0a025c;
        public static final int ImageView01 = 0x7f0a0265;
        public static final int cropview = 0x7f0a0082;
        public static final int photo_dialog_layout = 0x7f0a0263;
        public static final int btn_dialog_photo = 0x7f0a0264;
        public static final int btn_dialog_album = 0x7f0a0266;
        public static final int btn_dialog_cancel = 0x7f0a0267;
        public static final int llt_dialog = 0x7f0a0262;
        public static final int content_list = 0x7f0a0473;
        public static final int action_settings = 0x7f0a0476;
        public static final int content_layout = 0x7f0a0474;
        public static final int footer_layout = 0x7f0a0475;
        public static final int list_item_text = 0x7f0a0472;
        public static final int text_hint = 0x7f0a0471;
        public static final int loading_layout = 0x7f0a0470;
        public static final int pull_to_refresh_load_progress = 0x7f0a0469;
        public static final int pull_to_refresh_loadmore_text = 0x7f0a046a;
        public static final int header_layout = 0x7f0a00a2;
        public static final int table = 0x7f0a0392;
        public static final int progressBar = 0x7f0a034c;
        public static final int progress_layout = 0x7f0a0417;
        public static final int header_content = 0x7f0a0418;
        public static final int header_text_layout = 0x7f0a0419;
        public static final int header_hint_text = 0x7f0a041a;
        public static final int header_hint_time = 0x7f0a041b;
        public static final int header_progressbar = 0x7f0a041c;
        public static final int header_arrow = 0x7f0a041d;
        public static final int footer = 0x7f0a0468;
        public static final int footer_progressbar = 0x7f0a046d;
        public static final int footer_hint_text = 0x7f0a046e;
        public static final int footer_arrow = 0x7f0a046f;
    }

    public static final class menu {
        public static final int main = 0x7f0c0000;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f090001;
        public static final int activity_vertical_margin = 0x7f090002;
        public static final int text_size_10 = 0x7f090003;
        public static final int text_size_11 = 0x7f090004;
        public static final int text_size_12 = 0x7f090005;
        public static final int text_size_13 = 0x7f090006;
        public static final int text_size_14 = 0x7f090007;
        public static final int text_size_15 = 0x7f090008;
        public static final int text_size_16 = 0x7f090009;
        public static final int text_size_18 = 0x7f09000a;
        public static final int text_size_20 = 0x7f09000b;
        public static final int text_size_22 = 0x7f09000c;
        public static final int text_size_24 = 0x7f09000d;
        public static final int text_size_26 = 0x7f09000e;
        public static final int divier_line_height = 0x7f09000f;
        public static final int header_height = 0x7f090010;
        public static final int footer_height = 0x7f090011;
        public static final int footer_padding = 0x7f090012;
        public static final int load_img_small_size = 0x7f090013;
        public static final int topbar_height = 0x7f090014;
        public static final int pulltorefresh_header_height = 0x7f090015;
        public static final int pulltorefresh_footer_height = 0x7f090016;
        public static final int pulltorefresh_footer_padding = 0x7f090017;
        public static final int base_take_photo_layout_margin = 0x7f090018;
    }

    public static final class integer {
        public static final int vcode = 0x7f0b0000;
        public static final int client_type = 0x7f0b0001;
    }

    public static final class anim {
        public static final int push_bottom_in = 0x7f040014;
        public static final int push_bottom_out = 0x7f040015;
        public static final int loading_listview_data = 0x7f04000f;
        public static final int loading_data = 0x7f04000d;
        public static final int default_refresh_foot_loading = 0x7f04000c;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f080000;
        public static final int AppTheme = 0x7f080001;
        public static final int FullHeightDialog = 0x7f080002;
        public static final int MyLightDialog = 0x7f080003;
        public static final int MyDialog_title = 0x7f080004;
        public static final int MyDialog_btn = 0x7f080005;
        public static final int MyTakePhotoDialog = 0x7f080006;
        public static final int photodialog = 0x7f080007;
        public static final int AnimBottom = 0x7f080008;
    }

    public static final class styleable {
        public static final int[] ArcLayout = { 0x7f01000b, 0x7f01000c, 0x7f01000d };
        public static final int ArcLayout_fromDegrees = 0x00000000;
        public static final int ArcLayout_toDegrees = 0x00000001;
        public static final int ArcLayout_childSize = 0x00000002;
        public static final int[] ArcMenu = { 0x7f01000b, 0x7f01000c, 0x7f01000d };
        public static final int ArcMenu_fromDegrees = 0x00000000;
        public static final int ArcMenu_toDegrees = 0x00000001;
        public static final int ArcMenu_childSize = 0x00000002;
        public static final int[] CircleImageView = { 0x7f010009, 0x7f01000a };
        public static final int CircleImageView_border_width = 0x00000000;
        public static final int CircleImageView_border_color = 0x00000001;
        public static final int[] CropImageView = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004 };
        public static final int CropImageView_guidelines = 0x00000000;
        public static final int CropImageView_fixAspectRatio = 0x00000001;
        public static final int CropImageView_aspectRatioX = 0x00000002;
        public static final int CropImageView_aspectRatioY = 0x00000003;
        public static final int CropImageView_imageResource = 0x00000004;
        public static final int[] ImageViewPager = { 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012 };
        public static final int ImageViewPager_guide_width = 0x00000000;
        public static final int ImageViewPager_guide_color_normal = 0x00000001;
        public static final int ImageViewPager_guide_color_selected = 0x00000002;
        public static final int ImageViewPager_guide_visibility = 0x00000003;
        public static final int[] RayLayout = { 0x7f01000e };
        public static final int RayLayout_leftHolderWidth = 0x00000000;
    }
}
