package tdx.com.tdxbdrecord;

public final class R {

    public static final class drawable {
        public static final int bd_asr_popup_bg = 2130837581;
        public static final int bdspeech_btn_greendeep_normal = 2130837582;
        public static final int bdspeech_btn_greendeep_pressed = 2130837583;
        public static final int bdspeech_btn_greenlight_normal = 2130837584;
        public static final int bdspeech_btn_greenlight_pressed = 2130837585;
        public static final int bdspeech_btn_normal = 2130837586;
        public static final int bdspeech_btn_orangedeep_normal = 2130837587;
        public static final int bdspeech_btn_orangedeep_pressed = 2130837588;
        public static final int bdspeech_btn_orangelight_normal = 2130837589;
        public static final int bdspeech_btn_orangelight_pressed = 2130837590;
        public static final int bdspeech_btn_pressed = 2130837591;
        public static final int bdspeech_btn_recognizing = 2130837592;
        public static final int bdspeech_btn_recognizing_deep = 2130837593;
        public static final int bdspeech_btn_reddeep_normal = 2130837594;
        public static final int bdspeech_btn_reddeep_pressed = 2130837595;
        public static final int bdspeech_btn_redlight_normal = 2130837596;
        public static final int bdspeech_btn_redlight_pressed = 2130837597;
        public static final int bdspeech_close_v2 = 2130837598;
        public static final int bdspeech_digital_bg = 2130837599;
        public static final int bdspeech_digital_deep_bg = 2130837600;
        public static final int bdspeech_help_deep = 2130837601;
        public static final int bdspeech_help_light = 2130837602;
        public static final int bdspeech_help_pressed_deep = 2130837603;
        public static final int bdspeech_help_pressed_light = 2130837604;
        public static final int bdspeech_left_deep_normal = 2130837605;
        public static final int bdspeech_left_deep_pressed = 2130837606;
        public static final int bdspeech_left_normal = 2130837607;
        public static final int bdspeech_left_pressed = 2130837608;
        public static final int bdspeech_mask_deep = 2130837609;
        public static final int bdspeech_mask_light = 2130837610;
        public static final int bdspeech_right_greendeep_normal = 2130837611;
        public static final int bdspeech_right_greendeep_pressed = 2130837612;
        public static final int bdspeech_right_greenlight_normal = 2130837613;
        public static final int bdspeech_right_greenlight_pressed = 2130837614;
        public static final int bdspeech_right_normal = 2130837615;
        public static final int bdspeech_right_orangedeep_normal = 2130837616;
        public static final int bdspeech_right_orangedeep_pressed = 2130837617;
        public static final int bdspeech_right_orangelight_normal = 2130837618;
        public static final int bdspeech_right_orangelight_pressed = 2130837619;
        public static final int bdspeech_right_pressed = 2130837620;
        public static final int bdspeech_right_reddeep_normal = 2130837621;
        public static final int bdspeech_right_reddeep_pressed = 2130837622;
        public static final int bdspeech_right_redlight_normal = 2130837623;
        public static final int bdspeech_right_redlight_pressed = 2130837624;
        public static final int bgplayer = 2130837634;
        public static final int bground = 2130837636;
        public static final int bground1 = 2130837637;
        public static final int bgroundgif = 2130837638;
        public static final int close1 = 2130837651;
        public static final int delete_x = 2130837664;
        public static final int drag = 2130837670;
        public static final int player = 2130837790;
        public static final int stop = 2130837809;
        public static final int tips_bg = 2130837813;
        public static final int xlistview_arrow = 2130837824;
    }

    public static final class layout {
        public static final int bdspeech_digital_layout = 2130903068;
        public static final int bdspeech_suggestion_item = 2130903069;
    }

    public static final class id {
        public static final int dialog_linear;
        public static final int tips_container = 2131624112;
        public static final int view_seg;
        public static final int view_seg1;
        public static final int view_seg2;
        public static final int view_seg3;

        static {
            dialog_linear = 2131624111;
            view_seg = 2131624115;
            view_seg1 = 2131624116;
            view_seg2 = 2131624113;
            view_seg3 = 2131624114;
        }
    }
}
