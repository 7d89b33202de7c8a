package com.mobeta.android.demodslv;

public final class R {
    public static final class attr {
        public static final int click_remove_id=0x7f0100d9;
        public static final int collapsed_height=0x7f0100c9;
        public static final int drag_enabled=0x7f0100d3;
        public static final int drag_handle_id=0x7f0100d7;
        public static final int drag_scroll_start=0x7f0100ca;
        public static final int drag_start_mode=0x7f0100d6;
        public static final int drop_animation_duration=0x7f0100d2;
        public static final int fling_handle_id=0x7f0100d8;
        public static final int float_alpha=0x7f0100cf;
        public static final int float_background_color=0x7f0100cc;
        public static final int max_drag_scroll_speed=0x7f0100cb;
        public static final int remove_animation_duration=0x7f0100d1;
        public static final int remove_enabled=0x7f0100d5;
        public static final int remove_mode=0x7f0100cd;
        public static final int slide_shuffle_speed=0x7f0100d0;
        public static final int sort_enabled=0x7f0100d4;
        public static final int track_drag_sort=0x7f0100ce;
        public static final int use_default_controller=0x7f0100da;
    }
    public static final class string {
        public static final int add_footer=0x7f07001b;
        public static final int add_header=0x7f07001c;
        public static final int app_name=0x7f07001d;
        public static final int cancel=0x7f070039;
        public static final int ok=0x7f07006e;
        public static final int select_drag_init_mode=0x7f0700aa;
        public static final int select_enables=0x7f0700ab;
        public static final int select_remove_mode=0x7f0700ac;
    }
    public static final class drawable {
        public static final int bg_handle=0x7f02007d;
        public static final int bg_handle_section1=0x7f02007e;
        public static final int bg_handle_section1_selector=0x7f02007f;
        public static final int bg_handle_section2=0x7f020080;
        public static final int bg_handle_section2_selector=0x7f020081;
        public static final int delete_x=0x7f0200a0;
        public static final int drag=0x7f0200a6;
        public static final int dslv_launcher=0x7f0200a7;
        public static final int section_div=0x7f020128;
    }
    public static final class menu {
        public static final int mode_menu=0x7f0f0001;
    }
    public static final class dimen {
        public static final int item_height=0x7f090081;
        public static final int section_div_height=0x7f090089;
    }
    public static final class id {
        public static final int ListItem=0x7f0e016b;
        public static final int activity_desc=0x7f0e0169;
        public static final int activity_title=0x7f0e0168;
        public static final int add_footer=0x7f0e01c8;
        public static final int add_header=0x7f0e01c7;
        public static final int artist_albums_textview=0x7f0e0166;
        public static final int artist_name_textview=0x7f0e0165;
        public static final int bg_handle=0x7f0e00b5;
        public static final int clickRemove=0x7f0e004c;
        public static final int click_remove=0x7f0e0006;
        public static final int drag_handle=0x7f0e000a;
        public static final int flingRemove=0x7f0e004d;
        public static final int head=0x7f0e00c5;
        public static final int linearCont=0x7f0e016c;
        public static final int onDown=0x7f0e004e;
        public static final int onLongPress=0x7f0e004f;
        public static final int onMove=0x7f0e0050;
        public static final int px=0x7f0e00c7;
        public static final int section_div=0x7f0e0190;
        public static final int select_drag_init_mode=0x7f0e01c5;
        public static final int select_enables=0x7f0e01c6;
        public static final int select_remove_mode=0x7f0e01c4;
        public static final int test_bed=0x7f0e01a3;
        public static final int text=0x7f0e0149;
        public static final int zd=0x7f0e00c6;
        public static final int zqmc=0x7f0e00a8;
    }
    public static final class styleable {
        public static final int[] DragSortListView=new int[] {
	        0x7f0100c9, 0x7f0100ca,
	        0x7f0100cb, 0x7f0100cc,
	        0x7f0100cd, 0x7f0100ce,
	        0x7f0100cf, 0x7f0100d0,
	        0x7f0100d1, 0x7f0100d2,
	        0x7f0100d3, 0x7f0100d4,
	        0x7f0100d5, 0x7f0100d6,
	        0x7f0100d7, 0x7f0100d8,
	        0x7f0100d9, 0x7f0100da
        };
        public static final int DragSortListView_click_remove_id=16;
        public static final int DragSortListView_collapsed_height=0;
        public static final int DragSortListView_drag_enabled=10;
        public static final int DragSortListView_drag_handle_id=14;
        public static final int DragSortListView_drag_scroll_start=1;
        public static final int DragSortListView_drag_start_mode=13;
        public static final int DragSortListView_drop_animation_duration=9;
        public static final int DragSortListView_fling_handle_id=15;
        public static final int DragSortListView_float_alpha=6;
        public static final int DragSortListView_float_background_color=3;
        public static final int DragSortListView_max_drag_scroll_speed=2;
        public static final int DragSortListView_remove_animation_duration=8;
        public static final int DragSortListView_remove_enabled=12;
        public static final int DragSortListView_remove_mode=4;
        public static final int DragSortListView_slide_shuffle_speed=7;
        public static final int DragSortListView_sort_enabled=11;
        public static final int DragSortListView_track_drag_sort=5;
        public static final int DragSortListView_use_default_controller=17;
    }
    public static final class color {
        public static final int bg_handle_pressed=0x7f0d0010;
        public static final int black=0x7f0d0012;
        public static final int blue=0x7f0d0015;
        public static final int darkblue=0x7f0d0032;
        public static final int grayEnd=0x7f0d0071;
        public static final int grayStart=0x7f0d0072;
        public static final int red=0x7f0d00d0;
    }
    public static final class array {
        public static final int activity_descs=0x7f0c0001;
        public static final int activity_titles=0x7f0c0002;
        public static final int countries=0x7f0c0003;
        public static final int drag_init_mode_labels=0x7f0c0004;
        public static final int enables_labels=0x7f0c0005;
        public static final int jazz_artist_albums=0x7f0c0007;
        public static final int jazz_artist_names=0x7f0c0008;
        public static final int remove_mode_labels=0x7f0c0009;
    }
    public static final class layout {
        public static final int bg_handle_main=0x7f03001e;
        public static final int cursor_main=0x7f030023;
        public static final int header_footer=0x7f030052;
        public static final int jazz_artist_list_item=0x7f030058;
        public static final int launcher=0x7f03005a;
        public static final int launcher_item=0x7f03005b;
        public static final int list_item_bg_handle=0x7f03005d;
        public static final int list_item_checkable=0x7f03005e;
        public static final int list_item_click_remove=0x7f03005f;
        public static final int list_item_handle_left=0x7f030060;
        public static final int list_item_handle_right=0x7f030061;
        public static final int list_item_no_handle=0x7f030062;
        public static final int list_item_radio=0x7f030063;
        public static final int section_div=0x7f030076;
        public static final int test_bed_main=0x7f030082;
    }
}
