package com.eltevel.android.mediaplayer;

public final class R {

	public static final class attr {
		public static final int background=0x7f01000c;

		public static final int entries_ref=0x7f010010;
		public static final int label=0x7f01000d;

		/** the location attribute 
        serve for locate the position of this Adview.
              */
		public static final int location=0x7f01000f;
		public static final int msgCode=0x7f01000e;
		public static final int pageLayout=0x7f010000;

		public static final int typeAll=0x7f010009;

		public static final int typeBoolean=0x7f010003;

		public static final int typeColor=0x7f010004;

		public static final int typeDimension=0x7f010005;
		public static final int typeEnum=0x7f01000b;

		public static final int typeFlag=0x7f01000a;
		public static final int typeFloat=0x7f010002;
		public static final int typeFraction=0x7f010008;
		public static final int typeInteger=0x7f010001;


		public static final int typeReference=0x7f010007;


		public static final int typeString=0x7f010006;
	}
	public static final class array {
		public static final int tabsort_entries=0x7f090000;
		public static final int tabsort_entries_not_used=0x7f090001;
	}
	public static final class color {
		public static final int anvy=0x7f08000c;
		public static final int black=0x7f080004;

		public static final int fuchsia=0x7f08000d;
		public static final int gray=0x7f080008;
		public static final int green=0x7f080002;
		public static final int history_list_bk=0x7f080013;
		public static final int history_list_bk_select=0x7f080014;
		public static final int history_top_bk=0x7f080012;

		public static final int lime=0x7f080009;

		public static final int maroon=0x7f080006;
		public static final int olive=0x7f080007;
		public static final int play_list_bk=0x7f080010;
		public static final int purple=0x7f08000e;
		public static final int qua=0x7f08000a;
		public static final int red=0x7f080003;
		public static final int silver=0x7f080005;
		public static final int teal=0x7f08000b;
		public static final int top_video_bk=0x7f08000f;
		public static final int top_video_bk_select=0x7f080011;
		public static final int vidoes_list_item_select=0x7f080015;
		public static final int white=0x7f080000;
		public static final int yellow=0x7f080001;
	}
	public static final class dimen {
		public static final int ad_height=0x7f0a000b;

		public static final int ad_margein_top=0x7f0a000d;
		public static final int	ad_width=0x7f0a000c;

		public static final int album_item_header_height=0x7f0a0001;
		public static final int album_item_height=0x7f0a0000;
		public static final int default_margin=0x7f0a0002;
		public static final int default_padding=0x7f0a0003;

		public static final int grid_video_horizontalSpacing=0x7f0a000a;

		public static final int	grid_video_verticalSpacing=0x7f0a0009;

		public static final int	grid_video_width=0x7f0a0008;

		public static final int naviitem_btn_text=0x7f0a000f;
		public static final int title_height=0x7f0a0004;
		public static final int video_thumbnail_container_padding=0x7f0a0007;
		public static final int video_thumbnail_height=0x7f0a0006;
		public static final int video_thumbnail_width=0x7f0a0005;
		public static final int ad_margein_bottem = 0x7f0a000e;
	}

	public static final class drawable {
		public static final int ad_delete=0x7f020000;
		public static final int admob=0x7f020001;
		public static final int album_bk=0x7f020002;
		public static final int album_item_background=0x7f020003;
		public static final int album_list_bk=0x7f020004;
		public static final int album_list_divider=0x7f020005;
		public static final int button=0x7f020006;
		public static final int clear_history_background=0x7f020007;
		public static final int color_c9c8c8=0x7f020008;
		public static final int doubao_button_selected=0x7f020009;
		public static final int history_background=0x7f02000a;
		public static final int history_item_background=0x7f02000b;
		public static final int history_line=0x7f02000c;
		public static final int history_play_background=0x7f02000d;
		public static final int ic_launcher=0x7f02000e;
		public static final int icon_arrowhead=0x7f02000f;
		public static final int icon_delete=0x7f020010;
		public static final int icon_delete_selected=0x7f020011;
		public static final int icon_history=0x7f020012;
		public static final int icon_history_selected=0x7f020013;
		public static final int icon_label_down=0x7f020014;
		public static final int icon_label_right=0x7f020015;
		public static final int icon_label_up=0x7f020016;
		public static final int icon_launcher=0x7f020017;
		public static final int icon_list=0x7f020018;
		public static final int icon_menu_about=0x7f020019;
		public static final int icon_menu_feedback=0x7f02001a;
		public static final int icon_menu_quit=0x7f02001b;

		public static final int icon_new=0x7f02001c;
		public static final int icon_numberbk=0x7f02001d;
		public static final int icon_pen_unused=0x7f02001e;
		public static final int icon_play_bk=0x7f02001f;
		public static final int icon_play_bk_selected=0x7f020020;
		public static final int list_divider=0x7f020021;
		public static final int logcat=0x7f020022;
		public static final int play_background=0x7f020023;
		public static final int play_bk=0x7f020024;
		public static final int playlist_icon_comment=0x7f020025;
		public static final int playlist_icon_play=0x7f020026;
		public static final int sort_bg=0x7f020027;
		public static final int sort_bk=0x7f020028;
		public static final int sort_button_left=0x7f020029;
		public static final int sort_button_left_selected=0x7f02002a;
		public static final int sort_button_left_up_selected=0x7f02002b;
		public static final int sort_button_middle=0x7f02002c;
		public static final int sort_button_middle_selected=0x7f02002d;
		public static final int sort_button_middle_up_selected=0x7f02002e;
		public static final int sort_button_right=0x7f02002f;
		public static final int sort_button_right_selected=0x7f020030;
		public static final int sort_button_right_up_selected=0x7f020031;
		public static final int title_background=0x7f020032;
		public static final int title_divider=0x7f020033;
		public static final int title_line=0x7f020034;
		public static final int top_bk=0x7f020035;
		public static final int top_icon_comment=0x7f020036;
		public static final int top_icon_play=0x7f020037;
		public static final int top_video_bk=0x7f020038;
		public static final int video_thumbnail=0x7f020039;
		public static final int video_thumbnail_bg=0x7f02003a;
		public static final int video_thumbnail_play=0x7f02003b;
		public static final int videolist_head_bg=0x7f02003c;
		public static final int videos_bk=0x7f02003d;
		public static final int videos_item_background=0x7f02003e;
		public static final int videos_list_bk=0x7f02003f;
		public static final int videos_list_divider=0x7f020040;
		public static final int videos_list_divider_=0x7f020041;
	}
	public static final class id {
		public static final int CODE_CLEAR_ALL_WATCH_HISTORY=0x7f06000b;

		public static final int CODE_QUERY_CLEAR_ALL_WATCH_HISTORY=0x7f06000c;
		public static final int CODE_VIEW_WATCH_HISTORY=0x7f06000a;

		public static final int TextView01=0x7f060023;
		public static final int ablums_page=0x7f06000e;
		public static final int about=0x7f060012;
		public static final int ad_content=0x7f060013;
		public static final int ad_delete=0x7f060015;
		public static final int admod=0x7f060014;
		public static final int btn=0x7f06004c;

		public static final int button_save_http_proxy=0x7f06002c;
		public static final int comment_times=0x7f06004f;

		public static final int content=0x7f060026;

		public static final int date=0x7f06001d;
		public static final int edittext_http_proxy=0x7f06002b;
		public static final int empty_text=0x7f060039;
		public static final int feedback=0x7f060057;
		public static final int ffwd=0x7f060040;
		public static final int filebrowser_path=0x7f060020;
		public static final int filter=0x7f060033;
		public static final int grid=0x7f060024;
		public static final int history_page=0x7f06000d;
		public static final int http_path=0x7f06001e;
		public static final int icon=0x7f060027;
		public static final int image=0x7f060021;
		public static final int label=0x7f060028;
		public static final int last_play_position=0x7f06003b;
		public static final int lib_auto_loading=0x7f06002d;
		public static final int lib_re_load=0x7f06002f;
		public static final int lib_re_load_container=0x7f06002e;
		public static final int lib_video_view=0x7f060048;
		public static final int linearLayout=0x7f060031;
		public static final int list=0x7f06001c;
		public static final int listView1=0x7f06001f;
		public static final int loading=0x7f060016;
		public static final int loading_text=0x7f060017;
		public static final int log_item=0x7f060030;
		public static final int logcat=0x7f060059;
		public static final int logs=0x7f060032;
		public static final int marker=0x7f060025;
		public static final int mediacontroller_progress=0x7f060043;
		public static final int menuHttpProxy=0x7f06005a;
		public static final int menuOpen=0x7f06005c;
		public static final int menuQuit=0x7f06005b;
		public static final int menu_refresh=0x7f06000f;
		public static final int monospace=0x7f060009;
		public static final int more=0x7f060038;
		public static final int nav_item=0x7f06001b;
		public static final int next=0x7f060041;
		public static final int normal=0x7f060006;
		public static final int pause=0x7f06003f;
		public static final int place_holder=0x7f060037;
		public static final int play=0x7f06003c;
		public static final int play_now=0x7f060051;
		public static final int play_times=0x7f06002a;
		public static final int playlist_page=0x7f060046;
		public static final int playlist_title=0x7f060047;
		public static final int prev=0x7f06003d;
		public static final int quit=0x7f060058;
		public static final int real_time_filter=0x7f060034;
		public static final int real_time_level=0x7f060036;
		public static final int reload=0x7f060019;
		public static final int reload_container=0x7f060018;
		public static final int rew=0x7f06003e;
		public static final int sans=0x7f060007;
		public static final int save=0x7f060035;
		public static final int search=0x7f06004a;
		public static final int search_text=0x7f060049;
		public static final int serif=0x7f060008;
		public static final int share=0x7f060056;
		public static final int sort_page=0x7f060011;
		public static final int source_name=0x7f06003a;
		public static final int state_1=0x7f060000;
		public static final int state_2=0x7f060001;
		public static final int state_3=0x7f060002;
		public static final int state_4=0x7f060003;
		public static final int state_5=0x7f060004;
		public static final int state_6=0x7f060005;
		public static final int sub_title=0x7f060050;
		public static final int text=0x7f060022;
		public static final int time=0x7f060044;
		public static final int time_current=0x7f060042;
		public static final int title=0x7f060029;
		public static final int title_text=0x7f06001a;
		public static final int txtv=0x7f06004b;
		public static final int video_player=0x7f060052;
		public static final int video_preview=0x7f06004d;
		public static final int video_thumbnail=0x7f06004e;
		public static final int video_view=0x7f060045;
		public static final int video_view_stub=0x7f060053;
		public static final int videoview=0x7f060054;
		public static final int view_tag_video_entity=0x7f060010;
		public static final int welcom_title=0x7f060055;
	}
	public static final class integer {
		public static final int grid_view_title_lines=0x7f070001;
		public static final int lib_app_memory=0x7f070000;
	}
	public static final class layout {
		public static final int about=0x7f030000;
		public static final int ad_view=0x7f030001;
		public static final int ad_view_content=0x7f030002;
		public static final int album_loading=0x7f030003;
		public static final int album_reload=0x7f030004;
		public static final int albums=0x7f030005;
		public static final int albums_320x470=0x7f030006;
		public static final int albums_page=0x7f030007;
		public static final int albums_title=0x7f030008;
		public static final int expandable_list_videos=0x7f030009;
		public static final int expandable_list_videos_child=0x7f03000a;
		public static final int expandable_list_videos_child_linearlayout=0x7f03000b;
		public static final int expandable_list_videos_child_list=0x7f03000c;
		public static final int expandable_list_videos_content=0x7f03000d;

		public static final int filebrowser=0x7f03000e;
		public static final int filebrowser_item=0x7f03000f;
		public static final int grid_videos=0x7f030010;
		public static final int grid_videos_content=0x7f030011;
		public static final int grid_videos_item=0x7f030012;
		public static final int http_proxy_settings=0x7f030013;
		public static final int lib_auto_loading=0x7f030014;
		public static final int lib_logcat=0x7f030016;
		public static final int lib_logcat_controlbar=0x7f030017;
		public static final int lib_log_info_item=0x7f030015;
		public static final int list_albums=0x7f030018;
		public static final int list_albums_content=0x7f030019;
		public static final int list_albums_header=0x7f03001a;
		public static final int list_albums_item=0x7f03001b;
		public static final int list_empty=0x7f03001c;
		public static final int list_videos=0x7f03001d;
		public static final int list_videos_content=0x7f03001e;
		public static final int list_videos_item=0x7f03001f;
		public static final int list_watched_videos=0x7f030020;
		public static final int list_watched_videos_content=0x7f030021;
		public static final int list_watched_videos_head_item=0x7f030022;
		public static final int list_watched_videos_item=0x7f030023;
		public static final int loading_reload_overlay=0x7f030024;
		public static final int media_controller=0x7f030025;
		public static final int navigation_item=0x7f030026;
		public static final int player=0x7f030027;
		public static final int player_page=0x7f030028;
		public static final int player_self=0x7f030029;
		public static final int player_system=0x7f03002a;
		public static final int playlist=0x7f03002b;
		public static final int playlist_page=0x7f03002c;
		public static final int playlist_title=0x7f03002d;
		public static final int search=0x7f03002e;
		public static final int search_page=0x7f03002f;
		public static final int simple=0x7f030030;
		public static final int simple_search=0x7f030031;
		public static final int simple_search_content=0x7f030032;
		public static final int single_albums=0x7f030033;
		public static final int single_albums_320x470=0x7f030034;
		public static final int single_playlist=0x7f030035;
		public static final int single_playlist_320x470=0x7f030036;
		public static final int sort_page=0x7f030037;
		public static final int tabsort=0x7f030038;
		public static final int temp=0x7f030039;
		public static final int top_video_page=0x7f03003a;
		public static final int video_item=0x7f03003b;
		public static final int video_item_content=0x7f03003c;
		public static final int video_item_content_alt=0x7f03003d;
		public static final int video_player=0x7f03003e;
		public static final int video_player_content=0x7f03003f;
		public static final int videos_loading=0x7f030040;
		public static final int videos_reload=0x7f030041;
		public static final int videoviewmp4 = 0x7f030042;
		public static final int watched_videos=0x7f030043;
		public static final int watched_videos_page=0x7f030044;
		public static final int watched_videos_title=0x7f030045;
		public static final int welcome=0x7f030046;
	}

	public static final class menu {
		public static final int lib_logcat=0x7f0c0000;
		public static final int menu=0x7f0c0001;
		public static final int option_menu=0x7f0c0002;
	}
	public static final class raw {
		public static final int gestures=0x7f040000;
	}
	public static final class string {
		public static final int VideoView_error_button=0x7f05000a;
		public static final int VideoView_error_text_invalid_progressive_playback=0x7f050008;
		public static final int VideoView_error_text_unknown=0x7f050009;
		public static final int VideoView_error_title=0x7f050007;
		public static final int VideoView_video_buffering=0x7f05000c;
		public static final int VideoView_video_loading=0x7f05000b;
		public static final int about=0x7f050034;
		public static final int album_item_header_title=0x7f05001a;
		public static final int cancel=0x7f050032;
		public static final int conf_app_name=0x7f050016;
		public static final int conf_channel=0x7f050019;
		public static final int conf_source_id=0x7f050018;
		public static final int conf_source_type=0x7f050017;
		public static final int confirm=0x7f050031;
		public static final int dia_clear_history_title=0x7f050030;
		public static final int dia_no_network_message=0x7f050028;
		public static final int dia_no_network_title=0x7f050027;
		public static final int dia_quit_message=0x7f05002e;
		public static final int dia_quit_message_from_offical_client=0x7f05002f;
		public static final int dia_quit_title=0x7f05002d;
		public static final int dia_set_network=0x7f050026;
		public static final int dia_update_message=0x7f05002c;
		public static final int dia_update_title=0x7f05002b;
		public static final int dia_use_mobile_network_message=0x7f05002a;
		public static final int dia_use_mobile_network_title=0x7f050029;
		public static final int feedback=0x7f050033;
		public static final int filebrowser_parent=0x7f050003;
		public static final int filebrowser_root=0x7f050002;
		public static final int filebrowser_title=0x7f050004;
		public static final int hello=0x7f050000;
		public static final int history_button=0x7f05001f;
		public static final int history_title=0x7f05001d;
		public static final int histroy_head_text=0x7f05001e;
		public static final int http_proxy_description=0x7f050005;
		public static final int lib_app_name=0x7f050001;
		public static final int lib_gesture_close=0x7f05000f;
		public static final int lib_gesture_debug=0x7f05000d;
		public static final int lib_gesture_log=0x7f05000e;
		public static final int lib_load_error=0x7f050014;
		public static final int lib_loading=0x7f050013;
		public static final int lib_re_load=0x7f050015;
		public static final int lib_res_conf=0x7f050010;
		public static final int lib_save=0x7f050012;
		public static final int lib_share=0x7f050011;
		public static final int load_error=0x7f050022;
		public static final int loading=0x7f050025;
		public static final int menu_refresh=0x7f050042;
		public static final int no_data=0x7f050024;
		public static final int play_error=0x7f050020;
		public static final int play_now=0x7f05001c;
		public static final int quit=0x7f050035;
		public static final int re_load=0x7f050023;
		public static final int re_try=0x7f050021;
		public static final int save_http_proxy_button=0x7f050006;
		public static final int search=0x7f05001b;
		public static final int sort_label_asc_by_playtimes=0x7f050038;
		public static final int sort_label_desc_by_playtimes=0x7f050037;
		public static final int sort_lable_asc_by_comment_times=0x7f05003b;
		public static final int sort_lable_asc_by_favortimes=0x7f050041;
		public static final int sort_lable_asc_by_pud_date=0x7f05003e;
		public static final int sort_lable_by_comment_times=0x7f050039;
		public static final int sort_lable_by_favortimes=0x7f05003f;
		public static final int sort_lable_by_playtimes=0x7f050036;
		public static final int sort_lable_by_pud_date=0x7f05003c;
		public static final int sort_lable_desc_by_comment_times=0x7f05003a;
		public static final int sort_lable_desc_by_favortimes=0x7f050040;
		public static final int sort_lable_desc_by_pud_date=0x7f05003d;
		public static final int wait_viedo_transfer_codec=0x7f050043;
	}
	public static final class style {
		public static final int DoubaoDefaultTheme=0x7f0b000d;
		public static final int album_text=0x7f0b0001;
		public static final int history_button=0x7f0b000b;
		public static final int history_head_last_time=0x7f0b0008;
		public static final int history_item_title=0x7f0b0007;
		public static final int history_list_item_position=0x7f0b000a;
		public static final int history_list_item_title=0x7f0b0009;
		public static final int histroy_head_text=0x7f0b000c;
		public static final int platlist_head=0x7f0b0006;
		public static final int playlist_gird_count_text=0x7f0b0002;
		public static final int playlist_gird_date=0x7f0b0004;
		public static final int playlist_gird_title=0x7f0b0003;
		public static final int playlist_mid=0x7f0b0005;
		public static final int title_text=0x7f0b0000;
	}
	public static final class styleable {
		public static final int[] AdView={0x7f01000f};
		public static final int AdView_location=0;
		public static final int[] AllType={0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
				0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b};
		public static final int AllType_typeAll=8;
		public static final int AllType_typeBoolean=2;
		public static final int AllType_typeColor=3;
		public static final int AllType_typeDimension=4;
		public static final int AllType_typeEnum=10;
		public static final int AllType_typeFlag=9;
		public static final int AllType_typeFloat=1;
		public static final int AllType_typeFraction=7;
		public static final int AllType_typeInteger=0;
		public static final int AllType_typeReference=6;
		public static final int AllType_typeString=5;
		public static final int[] NavigationItemComponent={0x7f01000c, 0x7f01000d};
		public static final int NavigationItemComponent_background=0;
		public static final int NavigationItemComponent_label=1;
		public static final int[] NavigationItemPage={0x7f01000e};
		public static final int NavigationItemPage_msgCode=0;
		public static final int[] Page={0x7f010000};
		public static final int Page_pageLayout=0;
		public static final int[] SortComponent={0x7f010010};
		public static final int SortComponent_entries_ref=0;
	}

}
