package com.belvanex.app.linjin;

public final class R {

    public static final class string {
        public static final int title_listlinkuser = 2131165434;
        public static final int title_message = 2131165440;
        public static final int title_messagehint = 2131165435;
        public static final int title_mybbs = 2131165448;
        public static final int title_mypost = 2131165450;
        public static final int title_mytopic = 2131165449;
        public static final int title_pickphoto = 2131165442;
        public static final int title_postlist = 2131165446;
        public static final int title_topic = 2131165444;
        public static final int title_uploadcomment = 2131165443;
        public static final int title_setting = 2131165437;
        public static final int title_userinfo = 2131165436;

        //search
        public static final int title_search_city = 2131165454;

        //register
        public static final int title_register_step_1 = 2131165451;
        public static final int title_register_step_2 = 2131165452;
        public static final int title_register_step_3 = 2131165453;

        public static final int title_search_group = 2131165455;
        public static final int title_search_room = 2131165456;

        // user_info_chang
        public static final int title_userinfo_change_nickname = 2131165457;
        public static final int title_userinfo_change_email = 2131165458;
        public static final int title_userinfo_change_sign = 2131165459;
        public static final int title_userinfo_real_name = 2131165460;

        // 新物业
        public static final int title_property = 2131165464;

        // update
        public static final int update_btn_cancel = 2131165531;
        public static final int update_btn_update = 2131165532;

        // user-info
        public static final int userinfo_career_hint = 2131165509;
        public static final int userinfo_email_hint = 2131165512;
        public static final int userinfo_family_hint = 2131165511;
        public static final int userinfo_family_select_hint = 2131165514;
        public static final int userinfo_interest_hint = 2131165510;
        public static final int userinfo_nickname_hint = 2131165508;
        public static final int userinfo_sex_select_hint = 2131165515;
        public static final int userinfo_signature_hint = 2131165513;
        // 密码设置
        public static final int userpassword = 2131165477;
        public static final int vendor = 2131165256;
        public static final int vname = 2131165257;
        // vote
        public static final int vote = 2131165405;
        public static final int vote_selected = 2131165406;
        public static final int waiting = 2131165332;
        // web-info
        public static final int web_no_data = 2131165669;
        public static final int youphone = 2131165623;
        public static final int yourealname = 2131165624;
        public static final int yzphone = 2131165622;

        // update
        public static final int update_cancel = 2131165219;
        public static final int update_end = 2131165222;
        public static final int update_go = 2131165220;
        public static final int update_no = 2131165340;
        public static final int update_no_hint = 2131165338;
        public static final int update_start = 2131165223;
        public static final int update_title = 2131165221;
        public static final int update_yes = 2131165339;

        public static final int txt_register_protocol = 2131165310;

        // resetpassword
        public static final int title_resetpwd = 2131165428;

        public static final int uncollect = 2131165421;
        public static final int user_collect = 2131165500;

        public static final int userinfo_change_content_over_hint = 2131165630;
        public static final int userinfo_change_nickname_hint = 2131165629;
    }

    public static final class style {
        public static final int AnimBottom = 2131230728;
        public static final int AppZoomTheme = 2131230729;
        // Application theme.
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int BtnGreenNoBound = 2131230766;
        public static final int BtnWalletGreenNoBound = 2131230767;
        public static final int CustomDialog = 2131230762;
        public static final int EditboxLoginInput = 2131230763;
        public static final int EditboxRegisterInput = 2131230765;
        public static final int EditboxforgetInput = 2131230764;
        public static final int FullHeightDialog = 2131230722;
        public static final int GetImgTheme = 2131230730;
        public static final int ImageMainMsgItemIcon = 2131230769;
        public static final int LayerExpressDetailItem = 2131230777;
        public static final int LayerMainMsgItem = 2131230768;
        public static final int LayoutPayOrderItem = 2131230790;
        public static final int LayoutShopDetailItem = 2131230794;
        public static final int LineHorizon = 2131230775;
        public static final int LineMainMsgItem = 2131230774;
        public static final int LineVertical = 2131230776;
        public static final int MyDialog_btn = 2131230725;
        public static final int MyDialog_title = 2131230724;
        public static final int MyLightDialog = 2131230723;
        public static final int MyTakePhotoDialog = 2131230726;
        public static final int RatingBarFindGold = 2131230781;
        public static final int RatingBarFindGoldSmall = 2131230782;
        public static final int RatingBarFindGreen = 2131230783;
        public static final int RatingBarFindGreenBig = 2131230786;
        public static final int RatingBarFindGreenComment = 2131230785;
        public static final int RatingBarFindGreenSmall = 2131230784;
        public static final int RbtnMainTab = 2131230731;
        public static final int RbtnPayType = 2131230793;
        public static final int TxtExpressDetailContent = 2131230779;
        public static final int TxtExpressDetailNode = 2131230780;
        public static final int TxtExpressDetailTitle = 2131230778;
        public static final int TxtMainMsgItemContent = 2131230772;
        public static final int TxtMainMsgItemDate = 2131230771;
        public static final int TxtMainMsgItemTitle = 2131230770;
        public static final int TxtMainMsgItemUnread = 2131230773;
        public static final int TxtMsgSurveyTitle = 2131230799;
        public static final int TxtPayOrderItemContent = 2131230792;
        public static final int TxtPayOrderItemTitle = 2131230791;
        public static final int TxtPaySuccessItemContent = 2131230798;
        public static final int TxtPaySuccessItemTitle = 2131230797;
        public static final int TxtShopDetailItemContent = 2131230796;
        public static final int TxtShopDetailItemTitle = 2131230795;
        // anim
        public static final int activityAnimation = 2131230732;
        public static final int activityZoomAnimation = 2131230733;
        public static final int app_divider_line_h = 2131230741;
        public static final int app_divider_line_h_marginLeft = 2131230747;
        public static final int app_divider_line_h_margin_left_right = 2131230746;
        public static final int app_divider_line_v = 2131230740;
        public static final int app_edittext = 2131230748;
        public static final int app_edittext_title = 2131230752;
        public static final int app_simple_button = 2131230757;
        public static final int cancel_order_button = 2131230789;
        public static final int check_textview_hint = 2131230739;
        public static final int confirm_order_button = 2131230787;
        public static final int dispatch_edit = 2131230754;
        public static final int evaluate_bullet_goods_edit = 2131230756;
        public static final int group_name_btn = 2131230760;
        public static final int group_room_button = 2131230788;
        public static final int group_seatch_edit = 2131230755;
        public static final int linjin_dialog = 2131230736;
        public static final int linjin_edittext = 2131230749;
        public static final int linjin_select_edittext = 2131230750;
        public static final int linjinspinner_layout = 2131230735;
        public static final int my_divider_line_w = 2131230744;
        public static final int operate_dialog = 2131230734;
        public static final int photodialog = 2131230727;
        public static final int register_divider_line_h = 2131230745;
        public static final int setting_layout = 2131230759;
        public static final int setting_title = 2131230758;
        public static final int textview_hint = 2131230753;
        // topbar
        public static final int topbar = 2131230737;
        public static final int user_divider_line_h = 2131230742;
        public static final int user_divider_line_w = 2131230743;
        public static final int user_edit_layout = 2131230751;
        public static final int user_editpass_layout = 2131230738;
        public static final int usernametype_text = 2131230761;
    }

    public static final class styleable {
        public static final int ArcLayout_childSize = 2;
        public static final int ArcLayout_fromDegrees = 0;
        public static final int ArcLayout_toDegrees = 1;
        public static final int ArcMenu_childSize = 2;

        public static final int ArcMenu_fromDegrees = 0;
        public static final int ArcMenu_toDegrees = 1;
        public static final int BlockItemLayout_item_image = 1;
        public static final int BlockItemLayout_item_title = 0;
        public static final int CircleImageView_border_color = 1;
        public static final int CircleImageView_border_width = 0;
        public static final int CropImageView_aspectRatioX = 2;
        public static final int CropImageView_aspectRatioY = 3;
        public static final int CropImageView_fixAspectRatio = 1;
        public static final int CropImageView_guidelines = 0;
        public static final int CropImageView_imageResource = 4;
        public static final int DispatchAddressAddView_showing_arrow = 2;
        public static final int DispatchAddressAddView_showing_edit = 4;
        public static final int DispatchAddressAddView_showing_hint = 1;
        public static final int DispatchAddressAddView_showing_room = 3;
        public static final int DispatchAddressAddView_showing_text = 5;
        public static final int DispatchAddressAddView_title_item = 0;
        public static final int DispatchAddressView_showing_disbatch_cb = 2;
        public static final int DispatchAddressView_showing_disdefault_operate = 3;
        public static final int DispatchAddressView_showing_disorder_arrow = 0;
        public static final int DispatchAddressView_showing_disorder_room = 1;
        public static final int DispatchAddressView_showing_hideroom_operate = 4;

        public static final int[] ArcLayout = {2130771979, 2130771980, 2130771981};
        public static final int[] ArcMenu = {2130771979, 2130771980, 2130771981};
        public static final int[] BlockItemLayout = {2130771995, 2130771996};
        public static final int[] CircleImageView = {2130771977, 2130771978};
        public static final int[] CropImageView = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972};
        public static final int[] DispatchAddressAddView = {2130772002, 2130772003, 2130772004, 2130772005, 2130772006, 2130772007};
        public static final int[] DispatchAddressView = {2130772016, 2130772017, 2130772018, 2130772019, 2130772020};
        public static final int ImageViewPager_guide_color_normal = 1;
        public static final int ImageViewPager_guide_color_selected = 2;
        public static final int ImageViewPager_guide_visibility = 3;
        public static final int ImageViewPager_guide_width = 0;
        public static final int[] ImageViewPager = {2130771983, 2130771984, 2130771985, 2130771986};
        public static final int NumberSelectView_number_editable = 3;
        public static final int NumberSelectView_number_init = 2;
        public static final int NumberSelectView_number_max = 0;
        public static final int NumberSelectView_number_min = 1;

        public static final int[] NumberSelectView = {2130771991, 2130771992, 2130771993, 2130771994};

        public static final int OrderEvaluateLayout_evaluate_title = 0;
        public static final int OrderEvaluateLayout_showing_evaluate_comment = 4;
        public static final int OrderEvaluateLayout_showing_evaluate_goodslist = 3;
        public static final int OrderEvaluateLayout_showing_evaluate_icon = 1;
        public static final int OrderEvaluateLayout_showing_evaluate_shop = 2;
        public static final int OrderEvaluateLayout_showing_merchant_comment = 6;
        public static final int OrderEvaluateLayout_showing_user_comment = 5;
        public static final int[] OrderEvaluateLayout = {2130772021, 2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027};
        public static final int OrderInfoLayout_order_title = 0;
        public static final int OrderInfoLayout_showing_order_arrow = 2;
        public static final int OrderInfoLayout_showing_order_avatar = 1;
        public static final int OrderInfoLayout_showing_order_mark = 4;
        public static final int OrderInfoLayout_showing_order_markText = 6;
        public static final int OrderInfoLayout_showing_order_markedit = 5;
        public static final int OrderInfoLayout_showing_order_right_arrow = 7;
        public static final int OrderInfoLayout_showing_order_state = 3;
        public static final int[] OrderInfoLayout = {2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 2130772014, 2130772015};
        public static final int RayLayout_leftHolderWidth = 0;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_spanCount = 2;

        public static final int RecyclerView_stackFromEnd = 4;
        public static final int SettingItemView_setting_icon = 1;
        public static final int SettingItemView_setting_title = 0;
        public static final int[] RayLayout = {2130771982};
        public static final int[] RecyclerView = {android.R.attr.orientation, 2130771973, 2130771974, 2130771975, 2130771976};
        public static final int[] SettingItemView = {2130771987, 2130771988};
        public static final int SimpleChoiceLayout_layout_icon = 1;
        public static final int SimpleChoiceLayout_layout_title = 0;
        public static final int[] SimpleChoiceLayout = {2130771989, 2130771990};
        public static final int UserInfoItemLayout_hint_text = 4;
        public static final int UserInfoItemLayout_is_avatar = 1;
        public static final int UserInfoItemLayout_show_arrow = 2;
        public static final int UserInfoItemLayout_show_auth = 3;
        public static final int UserInfoItemLayout_user_item = 0;
        public static final int[] UserInfoItemLayout = {2130771997, 2130771998, 2130771999, 2130772000, 2130772001};
    }

}
