package com.eltevel.doubao.vs_1_3_10000033;

public final class R {

    public static final class style {
        public static final int DoubaoDefaultTheme = 2131427341;
        public static final int album_text = 2131427329;
        public static final int history_button = 2131427339;
        public static final int history_head_last_time = 2131427336;
        public static final int history_item_title = 2131427335;
        public static final int history_list_item_position = 2131427338;
        public static final int history_list_item_title = 2131427337;
        public static final int histroy_head_text = 2131427340;
        public static final int platlist_head = 2131427334;
        public static final int playlist_gird_count_text = 2131427330;
        public static final int playlist_gird_date = 2131427332;
        public static final int playlist_gird_title = 2131427331;
        public static final int playlist_mid = 2131427333;
        public static final int title_text = 2131427328;
    }

    public static final class string {
        public static final int VideoView_error_button = 2131034122;
        public static final int VideoView_error_text_invalid_progressive_playback = 2131034120;
        public static final int VideoView_error_text_unknown = 2131034121;
        public static final int VideoView_error_title = 2131034119;
        public static final int VideoView_video_buffering = 2131034124;
        public static final int VideoView_video_loading = 2131034123;
        public static final int about = 2131034164;
        public static final int album_item_header_title = 2131034138;
        public static final int cancel = 2131034162;
        public static final int conf_app_name = 2131034134;
        public static final int conf_channel = 2131034137;
        public static final int conf_source_id = 2131034136;
        public static final int conf_source_type = 2131034135;
        public static final int confirm = 2131034161;
        public static final int dia_clear_history_title = 2131034160;
        public static final int dia_no_network_message = 2131034152;
        public static final int dia_no_network_title = 2131034151;
        public static final int dia_quit_message = 2131034158;
        public static final int dia_quit_message_from_offical_client = 2131034159;
        public static final int dia_quit_title = 2131034157;
        public static final int dia_set_network = 2131034150;
        public static final int dia_update_message = 2131034156;
        public static final int dia_update_title = 2131034155;
        public static final int dia_use_mobile_network_message = 2131034154;
        public static final int dia_use_mobile_network_title = 2131034153;
        public static final int feedback = 2131034163;
        public static final int filebrowser_parent = 2131034115;
        public static final int filebrowser_root = 2131034114;
        public static final int filebrowser_title = 2131034116;
        public static final int hello = 2131034112;
        public static final int history_button = 2131034143;
        public static final int history_title = 2131034141;
        public static final int histroy_head_text = 2131034142;
        public static final int http_proxy_description = 2131034117;
        public static final int lib_app_name = 2131034113;
        public static final int lib_gesture_close = 2131034127;
        public static final int lib_gesture_debug = 2131034125;
        public static final int lib_gesture_log = 2131034126;
        public static final int lib_load_error = 2131034132;
        public static final int lib_loading = 2131034131;
        public static final int lib_re_load = 2131034133;
        public static final int lib_res_conf = 2131034128;
        public static final int lib_save = 2131034130;
        public static final int lib_share = 2131034129;
        public static final int load_error = 2131034146;
        public static final int loading = 2131034149;
        public static final int menu_refresh = 2131034178;
        public static final int no_data = 2131034148;
        public static final int play_error = 2131034144;
        public static final int play_now = 2131034140;
        public static final int quit = 2131034165;
        public static final int re_load = 2131034147;
        public static final int re_try = 2131034145;
        public static final int save_http_proxy_button = 2131034118;
        public static final int search = 2131034139;
        public static final int sort_label_asc_by_playtimes = 2131034168;
        public static final int sort_label_desc_by_playtimes = 2131034167;
        public static final int sort_lable_asc_by_comment_times = 2131034171;
        public static final int sort_lable_asc_by_favortimes = 2131034177;
        public static final int sort_lable_asc_by_pud_date = 2131034174;
        public static final int sort_lable_by_comment_times = 2131034169;
        public static final int sort_lable_by_favortimes = 2131034175;
        public static final int sort_lable_by_playtimes = 2131034166;
        public static final int sort_lable_by_pud_date = 2131034172;
        public static final int sort_lable_desc_by_comment_times = 2131034170;
        public static final int sort_lable_desc_by_favortimes = 2131034176;
        public static final int sort_lable_desc_by_pud_date = 2131034173;
        public static final int wait_viedo_transfer_codec = 2131034179;
    }

    public static final class raw {
        public static final int gestures = 2130968576;
    }

    public static final class menu {
        public static final int lib_logcat = 2131492864;
        public static final int menu = 2131492865;
        public static final int option_menu = 2131492866;
    }

    public static final class layout {
        public static final int about = 2130903040;
        public static final int ad_view = 2130903041;
        public static final int ad_view_content = 2130903042;
        public static final int album_loading = 2130903043;
        public static final int album_reload = 2130903044;
        public static final int albums = 2130903045;
        public static final int albums_320x470 = 2130903046;
        public static final int albums_page = 2130903047;
        public static final int albums_title = 2130903048;
        public static final int expandable_list_videos = 2130903049;
        public static final int expandable_list_videos_child = 2130903050;
        public static final int expandable_list_videos_child_linearlayout = 2130903051;
        public static final int expandable_list_videos_child_list = 2130903052;
        public static final int expandable_list_videos_content = 2130903053;
        public static final int filebrowser = 2130903054;
        public static final int filebrowser_item = 2130903055;
        public static final int grid_videos = 2130903056;
        public static final int grid_videos_content = 2130903057;
        public static final int grid_videos_item = 2130903058;
        public static final int http_proxy_settings = 2130903059;
        public static final int lib_auto_loading = 2130903060;
        public static final int lib_log_info_item = 2130903061;
        public static final int lib_logcat = 2130903062;
        public static final int lib_logcat_controlbar = 2130903063;
        public static final int list_albums = 2130903064;
        public static final int list_albums_content = 2130903065;
        public static final int list_albums_header = 2130903066;
        public static final int list_albums_item = 2130903067;
        public static final int list_empty = 2130903068;
        public static final int list_videos = 2130903069;
        public static final int list_videos_content = 2130903070;
        public static final int list_videos_item = 2130903071;
        public static final int list_watched_videos = 2130903072;
        public static final int list_watched_videos_content = 2130903073;
        public static final int list_watched_videos_head_item = 2130903074;
        public static final int list_watched_videos_item = 2130903075;
        public static final int loading_reload_overlay = 2130903076;
        public static final int media_controller = 2130903077;
        public static final int navigation_item = 2130903078;
        public static final int player = 2130903079;
        public static final int player_page = 2130903080;
        public static final int player_self = 2130903081;
        public static final int player_system = 2130903082;
        public static final int playlist = 2130903083;
        public static final int playlist_page = 2130903084;
        public static final int playlist_title = 2130903085;
        public static final int search = 2130903086;
        public static final int search_page = 2130903087;
        public static final int simple = 2130903088;
        public static final int simple_search = 2130903089;
        public static final int simple_search_content = 2130903090;
        public static final int single_albums = 2130903091;
        public static final int single_albums_320x470 = 2130903092;
        public static final int single_playlist = 2130903093;
        public static final int single_playlist_320x470 = 2130903094;
        public static final int sort_page = 2130903095;
        public static final int tabsort = 2130903096;
        public static final int temp = 2130903097;
        public static final int top_video_page = 2130903098;
        public static final int video_item = 2130903099;
        public static final int video_item_content = 2130903100;
        public static final int video_item_content_alt = 2130903101;
        public static final int video_player = 2130903102;
        public static final int video_player_content = 2130903103;
        public static final int videos_loading = 2130903104;
        public static final int videos_reload = 2130903105;
        public static final int videoviewmp4 = 2130903106;
        public static final int watched_videos = 2130903107;
        public static final int watched_videos_page = 2130903108;
        public static final int watched_videos_title = 2130903109;
        public static final int welcome = 2130903110;
    }

    public static final class integer {
        public static final int grid_view_title_lines = 2131165185;
        public static final int lib_app_memory = 2131165184;
    }

    public static final class id {
        public static final int monospace = 2131099657;
        public static final int CODE_VIEW_WATCH_HISTORY = 2131099658;
        public static final int CODE_CLEAR_ALL_WATCH_HISTORY = 2131099659;
        public static final int CODE_QUERY_CLEAR_ALL_WATCH_HISTORY = 2131099660;

        public static final int TextView01 = 2131099683;
        public static final int ablums_page = 2131099662;
        public static final int about = 2131099666;
        public static final int ad_content = 2131099667;
        public static final int ad_delete = 2131099669;
        public static final int admod = 2131099668;
        public static final int btn = 2131099724;
        public static final int button_save_http_proxy = 2131099692;
        public static final int comment_times = 2131099727;
        public static final int content = 2131099686;
        public static final int date = 2131099677;
        public static final int edittext_http_proxy = 2131099691;
        public static final int empty_text = 2131099705;
        public static final int feedback = 2131099735;
        public static final int ffwd = 2131099712;
        public static final int filebrowser_path = 2131099680;
        public static final int filter = 2131099699;
        public static final int grid = 2131099684;
        public static final int history_page = 2131099661;
        public static final int http_path = 2131099678;
        public static final int icon = 2131099687;
        public static final int image = 2131099681;
        public static final int label = 2131099688;
        public static final int last_play_position = 2131099707;
        public static final int lib_auto_loading = 2131099693;
        public static final int lib_re_load = 2131099695;
        public static final int lib_re_load_container = 2131099694;
        public static final int lib_video_view = 2131099720;
        public static final int linearLayout = 2131099697;
        public static final int list = 2131099676;
        public static final int listView1 = 2131099679;
        public static final int loading = 2131099670;
        public static final int loading_text = 2131099671;
        public static final int log_item = 2131099696;
        public static final int logcat = 2131099737;
        public static final int logs = 2131099698;
        public static final int marker = 2131099685;
        public static final int mediacontroller_progress = 2131099715;
        public static final int menuHttpProxy = 2131099738;
        public static final int menuOpen = 2131099740;
        public static final int menuQuit = 2131099739;
        public static final int menu_refresh = 2131099663;
        public static final int more = 2131099704;
        public static final int nav_item = 2131099675;
        public static final int next = 2131099713;
        public static final int normal = 2131099654;
        public static final int pause = 2131099711;
        public static final int place_holder = 2131099703;
        public static final int play = 2131099708;
        public static final int play_now = 2131099729;
        public static final int play_times = 2131099690;
        public static final int playlist_page = 2131099718;
        public static final int playlist_title = 2131099719;
        public static final int prev = 2131099709;
        public static final int quit = 2131099736;
        public static final int real_time_filter = 2131099700;
        public static final int real_time_level = 2131099702;
        public static final int reload = 2131099673;
        public static final int reload_container = 2131099672;
        public static final int rew = 2131099710;
        public static final int sans = 2131099655;
        public static final int save = 2131099701;
        public static final int search = 2131099722;
        public static final int search_text = 2131099721;
        public static final int serif = 2131099656;
        public static final int share = 2131099734;
        public static final int sort_page = 2131099665;
        public static final int source_name = 2131099706;
        public static final int state_1 = 2131099648;
        public static final int state_2 = 2131099649;
        public static final int state_3 = 2131099650;
        public static final int state_4 = 2131099651;
        public static final int state_5 = 2131099652;
        public static final int state_6 = 2131099653;
        public static final int sub_title = 2131099728;
        public static final int text = 2131099682;
        public static final int time = 2131099716;
        public static final int time_current = 2131099714;
        public static final int title = 2131099689;
        public static final int title_text = 2131099674;
        public static final int txtv = 2131099723;
        public static final int video_player = 2131099730;
        public static final int video_preview = 2131099725;
        public static final int video_thumbnail = 2131099726;
        public static final int video_view = 2131099717;
        public static final int video_view_stub = 2131099731;
        public static final int videoview = 2131099732;
        public static final int view_tag_video_entity = 2131099664;
        public static final int welcom_title = 2131099733;
    }

    public static final class drawable {
        public static final int ad_delete = 2130837504;
        public static final int admob = 2130837505;
        public static final int album_bk = 2130837506;
        public static final int album_item_background = 2130837507;
        public static final int album_list_bk = 2130837508;
        public static final int album_list_divider = 2130837509;
        public static final int button = 2130837510;
        public static final int clear_history_background = 2130837511;
        public static final int color_c9c8c8 = 2130837512;
        public static final int doubao_button_selected = 2130837513;
        public static final int history_background = 2130837514;
        public static final int history_item_background = 2130837515;
        public static final int history_line = 2130837516;
        public static final int history_play_background = 2130837517;
        public static final int ic_launcher = 2130837518;
        public static final int icon_arrowhead = 2130837519;
        public static final int icon_delete = 2130837520;
        public static final int icon_delete_selected = 2130837521;
        public static final int icon_history = 2130837522;
        public static final int icon_history_selected = 2130837523;
        public static final int icon_label_down = 2130837524;
        public static final int icon_label_right = 2130837525;
        public static final int icon_label_up = 2130837526;
        public static final int icon_launcher = 2130837527;
        public static final int icon_list = 2130837528;
        public static final int icon_menu_about = 2130837529;
        public static final int icon_menu_feedback = 2130837530;
        public static final int icon_menu_quit = 2130837531;
        public static final int icon_new = 2130837532;
        public static final int icon_numberbk = 2130837533;
        public static final int icon_pen_unused = 2130837534;
        public static final int icon_play_bk = 2130837535;
        public static final int icon_play_bk_selected = 2130837536;
        public static final int list_divider = 2130837537;
        public static final int logcat = 2130837538;
        public static final int play_background = 2130837539;
        public static final int play_bk = 2130837540;
        public static final int playlist_icon_comment = 2130837541;
        public static final int playlist_icon_play = 2130837542;
        public static final int sort_bg = 2130837543;
        public static final int sort_bk = 2130837544;
        public static final int sort_button_left = 2130837545;
        public static final int sort_button_left_selected = 2130837546;
        public static final int sort_button_left_up_selected = 2130837547;
        public static final int sort_button_middle = 2130837548;
        public static final int sort_button_middle_selected = 2130837549;
        public static final int sort_button_middle_up_selected = 2130837550;
        public static final int sort_button_right = 2130837551;
        public static final int sort_button_right_selected = 2130837552;
        public static final int sort_button_right_up_selected = 2130837553;
        public static final int title_background = 2130837554;
        public static final int title_divider = 2130837555;
        public static final int title_line = 2130837556;
        public static final int top_bk = 2130837557;
        public static final int top_icon_comment = 2130837558;
        public static final int top_icon_play = 2130837559;
        public static final int top_video_bk = 2130837560;
        public static final int video_thumbnail = 2130837561;
        public static final int video_thumbnail_bg = 2130837562;
        public static final int video_thumbnail_play = 2130837563;
        public static final int videolist_head_bg = 2130837564;
        public static final int videos_bk = 2130837565;
        public static final int videos_item_background = 2130837566;
        public static final int videos_list_bk = 2130837567;
        public static final int videos_list_divider = 2130837568;
        public static final int videos_list_divider_ = 2130837569;
    }

    public static final class dimen {
        public static final int ad_height = 2131361803;
        public static final int ad_margein_bottem = 2131361806;
        public static final int ad_margein_top = 2131361805;
        public static final int ad_width = 2131361804;
        public static final int album_item_header_height = 2131361793;
        public static final int album_item_height = 2131361792;
        public static final int default_margin = 2131361794;
        public static final int default_padding = 2131361795;
        public static final int grid_video_horizontalSpacing = 2131361802;
        public static final int grid_video_verticalSpacing = 2131361801;
        public static final int grid_video_width = 2131361800;
        public static final int naviitem_btn_text = 2131361807;
        public static final int title_height = 2131361796;
        public static final int video_thumbnail_container_padding = 2131361799;
        public static final int video_thumbnail_height = 2131361798;
        public static final int video_thumbnail_width = 2131361797;
    }

    public static final class color {
        public static final int anvy = 2131230732;
        public static final int black = 2131230724;
        public static final int fuchsia = 2131230733;
        public static final int gray = 2131230728;
        public static final int green = 2131230722;
        public static final int history_list_bk = 2131230739;
        public static final int history_list_bk_select = 2131230740;
        public static final int history_top_bk = 2131230738;
        public static final int lime = 2131230729;
        public static final int maroon = 2131230726;
        public static final int olive = 2131230727;
        public static final int play_list_bk = 2131230736;
        public static final int purple = 2131230734;
        public static final int qua = 2131230730;
        public static final int red = 2131230723;
        public static final int silver = 2131230725;
        public static final int teal = 2131230731;
        public static final int top_video_bk = 2131230735;
        public static final int top_video_bk_select = 2131230737;
        public static final int vidoes_list_item_select = 2131230741;
        public static final int white = 2131230720;
        public static final int yellow = 2131230721;
    }

    public static final class attr {
        public static final int background = 2130771980;
        public static final int entries_ref = 2130771984;
        public static final int label = 2130771981;
        public static final int location = 2130771983;
        public static final int msgCode = 2130771982;
        public static final int pageLayout = 2130771968;
        public static final int typeAll = 2130771977;
        public static final int typeBoolean = 2130771971;
        public static final int typeColor = 2130771972;
        public static final int typeDimension = 2130771973;
        public static final int typeEnum = 2130771979;
        public static final int typeFlag = 2130771978;
        public static final int typeFloat = 2130771970;
        public static final int typeFraction = 2130771976;
        public static final int typeInteger = 2130771969;
        public static final int typeReference = 2130771975;
        public static final int typeString = 2130771974;
    }

    public static final class array {
        public static final int tabsort_entries = 2131296256;
        public static final int tabsort_entries_not_used = 2131296257;
    }

    public static final class styleable {
        public static final int[] AdView = { 0x7f01000f };
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#location}
         * attribute's value can be found in the {@link #AdView} array.
         */
        public static final int AdView_location = 0;

        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#typeInteger}
         * attribute's value can be found in the {@link #AllType} array.
         */
        public static final int AllType_typeInteger = 0;
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#typeFloat}
         * attribute's value can be found in the {@link #AllType} array.
         */
        public static final int AllType_typeFloat = 1;
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#typeBoolean}
         * attribute's value can be found in the {@link #AllType} array.
         */
        public static final int AllType_typeBoolean = 2;
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#typeColor}
         * attribute's value can be found in the {@link #AllType} array.
         */
        public static final int AllType_typeColor = 3;
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#typeDimension}
         * attribute's value can be found in the {@link #AllType} array.
         */
        public static final int AllType_typeDimension = 4;
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#typeString}
         * attribute's value can be found in the {@link #AllType} array.
         */
        public static final int AllType_typeString = 5;
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#typeReference}
         * attribute's value can be found in the {@link #AllType} array.
         */
        public static final int AllType_typeReference = 6;
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#typeFraction}
         * attribute's value can be found in the {@link #AllType} array.
         */
        public static final int AllType_typeFraction = 7;
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#typeAll} attribute's value can be
         * found in the {@link #AllType} array.
         */
        public static final int AllType_typeAll = 8;
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#typeFlag} attribute's value can be
         * found in the {@link #AllType} array.
         */
        public static final int AllType_typeFlag = 9;
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#typeEnum} attribute's value can be
         * found in the {@link #AllType} array.
         */
        public static final int AllType_typeEnum = 10;
        public static final int[] AllType = { 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
                0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#background}
         * attribute's value can be found in the {@link #NavigationItemComponent}
         * array.
         */
        public static final int NavigationItemComponent_background = 0;
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#label}
         * attribute's value can be found in the {@link #NavigationItemComponent}
         * array.
         */
        public static final int NavigationItemComponent_label = 1;
        public static final int[] NavigationItemComponent = { 0x7f01000c, 0x7f01000d };
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#msgCode}
         * attribute's value can be found in the {@link #NavigationItemPage}
         * array.
         */
        public static final int NavigationItemPage_msgCode = 0;
        public static final int[] NavigationItemPage = { 0x7f01000e };
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#pageLayout}
         * attribute's value can be found in the {@link #Page} array.
         */
        public static final int Page_pageLayout = 0;
        public static final int[] Page = { 0x7f010000 };
        /**
         * <p>
         * This symbol is the offset where the
         * {@link R.attr#entries_ref} attribute's value can be
         * found in the {@link #SortComponent} array.
         */
        public static final int SortComponent_entries_ref = 0;
        public static final int[] SortComponent = { 0x7f010010 };
    }
}
