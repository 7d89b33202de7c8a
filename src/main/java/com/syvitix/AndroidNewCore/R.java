package com.syvitix.AndroidNewCore;

public final class R {
    public static final class anim {
        public static final int animation = 0x7f04000a;
        public static final int phonetopbaranim = 0x7f04001b;
        public static final int pophidden_anim = 0x7f04001c;
        public static final int popshow_anim = 0x7f04001d;
    }
    public static final class attr {
        public static final int ErrorDefaultBackground=0x7f0100f8;
        public static final int ErrorDefaultBackgroundAbove=0x7f0100f7;
        public static final int ErrorDefaultIcon=0x7f0100f6;
        public static final int ErrorTextColor=0x7f0100f9;
        /**
         * 美化开关按钮
         */
        public static final int bmHeight=0x7f010149;
        public static final int bmWidth=0x7f010148;
        public static final int roundHeight=0x7f01012e;
        public static final int roundWidth=0x7f01012d;
    }
    public static final class drawable {
        public static final int arrowhead_down=0x7f02004b;
        public static final int arrowhead_up=0x7f02004c;
        public static final int bkg_listsel=0x7f02008a;
        public static final int filled_box=0x7f0200c4;
        public static final int icon=0x7f02012c;
        public static final int jymenuselector=0x7f020131;
        public static final int msg_indication=0x7f020134;
        public static final int scan_light=0x7f020143;
        public static final int selector_main_button=0x7f020146;
        public static final int shape_main_button=0x7f020147;
        public static final int shape_main_edit=0x7f020148;
        public static final int shape_main_imageview=0x7f020149;
        public static final int shape_main_title=0x7f02014a;
        public static final int switch_btn_bg_red=0x7f02014e;
        public static final int switch_btn_normal=0x7f02014f;
        public static final int switch_btn_pressed=0x7f020150;
        public static final int white_bkg=0x7f02017e;
    }
    public static final class id {
        public static final int decode=0x7f0e0007;
        public static final int decode_failed=0x7f0e0008;
        public static final int decode_succeeded=0x7f0e0009;
        public static final int launch_product_query=0x7f0e0012;
        public static final int quit=0x7f0e0017;
        public static final int restart_preview=0x7f0e0018;
        public static final int return_scan_result=0x7f0e0019;
    }
    public static final class raw {
        public static final int beep=0x7f060000;
    }
    public static final class string {
        public static final int app_name=0x7f07003b;
        public static final int app_picker_name=0x7f07003c;
        public static final int bookmark_picker_name=0x7f07003e;
        public static final int button_add_calendar=0x7f070040;
        public static final int button_add_contact=0x7f070041;
        public static final int button_book_search=0x7f070042;
        public static final int button_cancel=0x7f070043;
        public static final int button_custom_product_search=0x7f070044;
        public static final int button_dial=0x7f070045;
        public static final int button_email=0x7f070046;
        public static final int button_get_directions=0x7f070047;
        public static final int button_mms=0x7f070048;
        public static final int button_ok=0x7f070049;
        public static final int button_open_browser=0x7f07004a;
        public static final int button_product_search=0x7f07004b;
        public static final int button_search_book_contents=0x7f07004c;
        public static final int button_share_app=0x7f07004d;
        public static final int button_share_bookmark=0x7f07004e;
        public static final int button_share_by_email=0x7f07004f;
        public static final int button_share_by_sms=0x7f070050;
        public static final int button_share_clipboard=0x7f070051;
        public static final int button_share_contact=0x7f070052;
        public static final int button_show_map=0x7f070053;
        public static final int button_sms=0x7f070054;
        public static final int button_web_search=0x7f070055;
        public static final int button_wifi=0x7f070056;
        public static final int contents_contact=0x7f07005c;
        public static final int contents_email=0x7f07005d;
        public static final int contents_location=0x7f07005e;
        public static final int contents_phone=0x7f07005f;
        public static final int contents_sms=0x7f070060;
        public static final int contents_text=0x7f070061;
        public static final int history_clear_one_history_text=0x7f070066;
        public static final int history_clear_text=0x7f070067;
        public static final int history_email_title=0x7f070068;
        public static final int history_empty=0x7f070069;
        public static final int history_empty_detail=0x7f07006a;
        public static final int history_send=0x7f07006b;
        public static final int history_title=0x7f07006c;
        public static final int menu_encode_mecard=0x7f07006d;
        public static final int menu_encode_vcard=0x7f07006e;
        public static final int menu_help=0x7f07006f;
        public static final int menu_history=0x7f070070;
        public static final int menu_settings=0x7f070071;
        public static final int menu_share=0x7f070072;
        public static final int msg_bulk_mode_scanned=0x7f070073;
        public static final int msg_camera_framework_bug=0x7f070074;
        public static final int msg_default_format=0x7f070075;
        public static final int msg_default_meta=0x7f070076;
        public static final int msg_default_mms_subject=0x7f070077;
        public static final int msg_default_status=0x7f070078;
        public static final int msg_default_time=0x7f070079;
        public static final int msg_default_type=0x7f07007a;
        public static final int msg_encode_contents_failed=0x7f07007b;
        public static final int msg_error=0x7f07007c;
        public static final int msg_google_books=0x7f07007d;
        public static final int msg_google_product=0x7f07007e;
        public static final int msg_intent_failed=0x7f07007f;
        public static final int msg_invalid_value=0x7f070080;
        public static final int msg_redirect=0x7f070081;
        public static final int msg_sbc_book_not_searchable=0x7f070082;
        public static final int msg_sbc_failed=0x7f070083;
        public static final int msg_sbc_no_page_returned=0x7f070084;
        public static final int msg_sbc_page=0x7f070085;
        public static final int msg_sbc_results=0x7f070086;
        public static final int msg_sbc_searching_book=0x7f070087;
        public static final int msg_sbc_snippet_unavailable=0x7f070088;
        public static final int msg_share_explanation=0x7f070089;
        public static final int msg_share_text=0x7f07008a;
        public static final int msg_sure=0x7f07008b;
        public static final int msg_unmount_usb=0x7f07008c;
        public static final int preferences_actions_title=0x7f070096;
        public static final int preferences_auto_focus_title=0x7f070097;
        public static final int preferences_auto_open_web_title=0x7f070098;
        public static final int preferences_bulk_mode_summary=0x7f070099;
        public static final int preferences_bulk_mode_title=0x7f07009a;
        public static final int preferences_copy_to_clipboard_title=0x7f07009b;
        public static final int preferences_custom_product_search_summary=0x7f07009c;
        public static final int preferences_custom_product_search_title=0x7f07009d;
        public static final int preferences_decode_1D_industrial_title=0x7f07009e;
        public static final int preferences_decode_1D_product_title=0x7f07009f;
        public static final int preferences_decode_Aztec_title=0x7f0700a0;
        public static final int preferences_decode_Data_Matrix_title=0x7f0700a1;
        public static final int preferences_decode_PDF417_title=0x7f0700a2;
        public static final int preferences_decode_QR_title=0x7f0700a3;
        public static final int preferences_device_bug_workarounds_title=0x7f0700a4;
        public static final int preferences_disable_barcode_scene_mode_title=0x7f0700a5;
        public static final int preferences_disable_continuous_focus_summary=0x7f0700a6;
        public static final int preferences_disable_continuous_focus_title=0x7f0700a7;
        public static final int preferences_disable_exposure_title=0x7f0700a8;
        public static final int preferences_disable_metering_title=0x7f0700a9;
        public static final int preferences_front_light_auto=0x7f0700aa;
        public static final int preferences_front_light_off=0x7f0700ab;
        public static final int preferences_front_light_on=0x7f0700ac;
        public static final int preferences_front_light_summary=0x7f0700ad;
        public static final int preferences_front_light_title=0x7f0700ae;
        public static final int preferences_general_title=0x7f0700af;
        public static final int preferences_invert_scan_summary=0x7f0700b0;
        public static final int preferences_invert_scan_title=0x7f0700b1;
        public static final int preferences_name=0x7f0700b2;
        public static final int preferences_orientation_title=0x7f0700b3;
        public static final int preferences_play_beep_title=0x7f0700b4;
        public static final int preferences_remember_duplicates_summary=0x7f0700b5;
        public static final int preferences_remember_duplicates_title=0x7f0700b6;
        public static final int preferences_result_title=0x7f0700b7;
        public static final int preferences_scanning_title=0x7f0700b8;
        public static final int preferences_search_country=0x7f0700b9;
        public static final int preferences_supplemental_summary=0x7f0700ba;
        public static final int preferences_supplemental_title=0x7f0700bb;
        public static final int preferences_vibrate_title=0x7f0700bc;
        public static final int result_address_book=0x7f0700bd;
        public static final int result_calendar=0x7f0700be;
        public static final int result_email_address=0x7f0700bf;
        public static final int result_geo=0x7f0700c0;
        public static final int result_isbn=0x7f0700c1;
        public static final int result_product=0x7f0700c2;
        public static final int result_sms=0x7f0700c3;
        public static final int result_tel=0x7f0700c4;
        public static final int result_text=0x7f0700c5;
        public static final int result_uri=0x7f0700c6;
        public static final int result_wifi=0x7f0700c7;
        public static final int sbc_name=0x7f0700c8;
        public static final int viewfinderview_status_text1=0x7f0700ed;
        public static final int viewfinderview_status_text2=0x7f0700ee;
        public static final int wifi_changing_network=0x7f0700ef;
    }
    public static final class styleable {
        /**
         * Attributes that can be used with a EditTextWithCustomError.
         */
        public static final int[] EditTextWithCustomError={
            0x7f0100f6,0x7f0100f7,0x7f0100f8,0x7f0100f9
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#ErrorDefaultIcon}
         * attribute's value can be found in the {@link #EditTextWithCustomError} array.
         */
        public static final int EditTextWithCustomError_ErrorDefaultIcon=0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ErrorDefaultBackgroundAbove}
         * attribute's value can be found in the {@link #EditTextWithCustomError} array.
         */
        public static final int EditTextWithCustomError_ErrorDefaultBackgroundAbove=1;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ErrorDefaultBackground}
         * attribute's value can be found in the {@link #EditTextWithCustomError} array.
         */
        public static final int EditTextWithCustomError_ErrorDefaultBackground=2;
        /**
         * <p>This symbol is the offset where the {@link R.attr#ErrorTextColor}
         * attribute's value can be found in the {@link #EditTextWithCustomError} array.
         */
        public static final int EditTextWithCustomError_ErrorTextColor=3;
        /**
         * Attributes that can be used with a RoundAngleImageView.
         */
        public static final int[] RoundAngleImageView={
            0x7f01012d,0x7f01012e
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#roundWidth}
         * attribute's value can be found in the {@link #RoundAngleImageView} array.
         */
        public static final int RoundAngleImageView_roundWidth=0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#roundHeight}
         * attribute's value can be found in the {@link #RoundAngleImageView} array.
         */
        public static final int RoundAngleImageView_roundHeight=1;
        /**
         * Attributes that can be used with a SwitchButton.
         */
        public static final int[] SwitchButton={
            0x7f010148,0x7f010149
        };
        /**
         * <p>This symbol is the offset where the {@link R.attr#bmWidth}
         * attribute's value can be found in the {@link #SwitchButton} array.
         */
        public static final int SwitchButton_bmWidth=0;
        /**
         * <p>This symbol is the offset where the {@link R.attr#bmHeight}
         * attribute's value can be found in the {@link #SwitchButton} array.
         */
        public static final int SwitchButton_bmHeight=1;
    }
}
