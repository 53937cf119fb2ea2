package com.ixnolin.faceet.eid;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int aspect_ratio = 2130968646;
        public static int borderColor = 2130968712;
        public static int camera = 2130968752;
        public static int card_ratio = 2130968761;
        public static int field_title = 2130969109;
        public static int icon = 2130969192;
        public static int innerPadding = 2130969221;
        public static int isNumeric = 2130969228;
        public static int progressColor = 2130969732;
        public static int progressStyle = 2130969733;
        public static int text = 2130969934;
        public static int title = 2130970029;

        private attr() {
        }
    }

    public static final class color {
        public static int arrow_item_selector_color = 2131099681;
        public static int black = 2131099690;
        public static int button_text_color = 2131099704;
        public static int check_box_color = 2131099715;
        public static int check_box_normal_color = 2131099716;
        public static int faceet_action_bar_button_color = 2131099810;
        public static int faceet_action_bar_text_color = 2131099811;
        public static int faceet_background_color = 2131099812;
        public static int faceet_button_disable_color = 2131099813;
        public static int faceet_button_text_disable = 2131099814;
        public static int faceet_button_text_enable = 2131099815;
        public static int faceet_card_view_background_color = 2131099816;
        public static int faceet_card_view_text_color = 2131099817;
        public static int faceet_clear_button_background_color = 2131099818;
        public static int faceet_clear_button_text_color = 2131099819;
        public static int faceet_divider_color = 2131099835;
        public static int faceet_eid_primary_color = 2131099836;
        public static int faceet_green = 2131099837;
        public static int faceet_input_text_view_color = 2131099838;
        public static int faceet_input_text_view_hint = 2131099839;
        public static int faceet_input_text_view_stroke = 2131099840;
        public static int faceet_input_text_view_stroke_focused = 2131099841;
        public static int faceet_item_background_color = 2131099842;
        public static int faceet_item_background_stroke_color = 2131099843;
        public static int faceet_link_color = 2131099844;
        public static int faceet_main_elements_background_color = 2131099845;
        public static int faceet_primary_color = 2131099846;
        public static int faceet_red = 2131099847;
        public static int faceet_red_text_color = 2131099848;
        public static int faceet_search_clear_button = 2131099849;
        public static int faceet_signature_drawer_background_color = 2131099850;
        public static int faceet_signature_drawer_stroke_color = 2131099851;
        public static int faceet_text_color = 2131099852;
        public static int faceet_timer_color = 2131099853;
        public static int faceet_timer_text_background = 2131099854;
        public static int gray_134 = 2131099866;
        public static int gray_light = 2131099867;
        public static int input_text_stroke_color = 2131099876;
        public static int radio_button_text_color = 2131100603;
        public static int white = 2131100641;

        private color() {
        }
    }

    public static final class dimen {
        public static int action_bar_size = 2131165267;
        public static int layout_height = 2131165383;
        public static int layout_margin = 2131165384;
        public static int layout_padding = 2131165385;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int alert_background = 2131230839;
        public static int camera_overlay_background = 2131230853;
        public static int dialog_background = 2131230882;
        public static int divider = 2131230883;
        public static int eraser_button_background = 2131230886;
        public static int faceet_eid_rounded_button_background = 2131230892;
        public static int faceet_eid_rounded_button_outline_background = 2131230893;
        public static int ic_arrow = 2131230899;
        public static int ic_arrow_down = 2131230903;
        public static int ic_arrow_forward = 2131230904;
        public static int ic_arrow_item_selector = 2131230905;
        public static int ic_attachment = 2131230906;
        public static int ic_camera = 2131230916;
        public static int ic_cancel = 2131230917;
        public static int ic_card_front = 2131230918;
        public static int ic_card_rear = 2131230919;
        public static int ic_clear = 2131230921;
        public static int ic_close = 2131230924;
        public static int ic_eraser = 2131230928;
        public static int ic_face_recognition = 2131230929;
        public static int ic_phone = 2131230947;
        public static int ic_process_failure = 2131230948;
        public static int ic_process_success = 2131230949;
        public static int ic_retry = 2131230951;
        public static int ic_scan_white = 2131230952;
        public static int ic_search = 2131230953;
        public static int ic_warning = 2131230956;
        public static int image_scanner_card_view_background = 2131230958;
        public static int input_text_view_background = 2131230960;
        public static int list_view_item_background = 2131230962;
        public static int main_elements_background = 2131230974;
        public static int radio_button_left_background = 2131231060;
        public static int radio_button_left_default = 2131231061;
        public static int radio_button_left_selected = 2131231062;
        public static int radio_button_right_background = 2131231063;
        public static int radio_button_right_default = 2131231064;
        public static int radio_button_right_selected = 2131231065;
        public static int radio_group_background = 2131231066;
        public static int scanner_card_view_background = 2131231075;
        public static int search_input_background = 2131231076;
        public static int signature_drawer_background = 2131231077;
        public static int timer_background = 2131231437;

        private drawable() {
        }
    }

    public static final class font {
        public static int vazir = 2131296256;

        private font() {
        }
    }

    public static final class id {
        public static int ProcessFinishedActivity = 2131361801;
        public static int action_bar_arrow_button = 2131361865;
        public static int action_bar_title = 2131361870;
        public static int action_confirmInformationFragment_to_processFinishedActivity = 2131361871;
        public static int action_faceRecognitionFragment_to_userInformationFragment = 2131361875;
        public static int action_melliCardInformationFragment_to_faceRecognitionFragment = 2131361877;
        public static int action_melliCardInformationFragment_to_phoneNumberFragment = 2131361878;
        public static int action_phoneNumberFragment_to_ticketFragment = 2131361884;
        public static int action_scannerResultFragment_to_melliCardInformationFragment = 2131361885;
        public static int action_scannerResultFragment_to_scannerActivity = 2131361886;
        public static int action_signatureFragment_to_faceRecognitionFragment = 2131361887;
        public static int action_ticketFragment_to_signatureFragment = 2131361889;
        public static int action_userInformationFragment_to_confirmInformationFragment = 2131361891;
        public static int action_userinformationfragment_to_itemselectorfragment = 2131361892;
        public static int address = 2131361896;
        public static int address_type = 2131361897;
        public static int address_type_arrow = 2131361898;
        public static int agreement = 2131361901;
        public static int authentication_title = 2131361919;
        public static int back = 2131361929;
        public static int birthdate = 2131361936;
        public static int camera_preview = 2131361958;
        public static int cancel_button = 2131361960;
        public static int card_overlay_view = 2131361961;
        public static int card_view = 2131361962;
        public static int card_view_image = 2131361963;
        public static int card_view_title = 2131361964;
        public static int change_phone_number = 2131361974;
        public static int city = 2131361981;
        public static int city_arrow = 2131361982;
        public static int city_progress = 2131361983;
        public static int city_retry = 2131361984;
        public static int clear_button = 2131361985;
        public static int clear_image_button = 2131361986;
        public static int confirmInformationFragment = 2131361995;
        public static int continiue_with_tracking_code = 2131362002;
        public static int continue_button = 2131362003;
        public static int day_input_text_view = 2131362015;
        public static int dont_have_mellicard = 2131362036;
        public static int draw_canvas = 2131362046;
        public static int eid_authenticate_navigation_graph = 2131362061;
        public static int eid_enroll_navigation_graph = 2131362062;
        public static int elements_background = 2131362064;
        public static int email = 2131362065;
        public static int external = 2131362078;
        public static int faceRecognitionFragment = 2131362081;
        public static int face_recognition_button = 2131362082;
        public static int face_recognition_image = 2131362083;
        public static int face_recognition_title = 2131362084;
        public static int father_name = 2131362090;
        public static int first_elements_background = 2131362103;
        public static int first_name = 2131362104;
        public static int first_space = 2131362105;
        public static int fragment_container = 2131362119;
        public static int front = 2131362122;
        public static int front_scanner_card_view = 2131362123;
        public static int icon_view_image = 2131362152;
        public static int information_title = 2131362161;
        public static int input = 2131362164;
        public static int itemSelectorFragment = 2131362170;
        public static int items_list = 2131362172;
        public static int landline_number = 2131362177;
        public static int large = 2131362178;
        public static int last_name = 2131362179;
        public static int location_title = 2131362191;
        public static int main_elements_background = 2131362195;
        public static int marriage_status_selector = 2131362197;
        public static int marriage_status_selector_layout = 2131362198;
        public static int marriage_status_title = 2131362199;
        public static int married = 2131362200;
        public static int melliCardInformationFragment = 2131362226;
        public static int melli_card_information_title = 2131362227;
        public static int melli_code = 2131362228;
        public static int melli_code_input_text_view = 2131362229;
        public static int melli_serial = 2131362230;
        public static int mobile_phone_number = 2131362235;
        public static int month_input_text_view = 2131362237;
        public static int name_progress = 2131362268;
        public static int normal = 2131362284;
        public static int not_found_layout = 2131362286;
        public static int phoneNumberFragment = 2131362331;
        public static int phone_input = 2131362332;
        public static int phone_title = 2131362333;
        public static int process_failure_image = 2131362341;
        public static int process_failure_title = 2131362342;
        public static int process_finished_button = 2131362343;
        public static int process_success_image = 2131362345;
        public static int process_success_title = 2131362346;
        public static int province = 2131362353;
        public static int province_arrow = 2131362354;
        public static int province_progress = 2131362355;
        public static int province_retry = 2131362356;
        public static int ratio_16_9 = 2131362359;
        public static int ratio_4_3 = 2131362360;
        public static int rear_scanner_card_view = 2131362364;
        public static int resend_text = 2131362369;
        public static int root_view = 2131362388;
        public static int scan_image = 2131362396;
        public static int scannerActivity = 2131362397;
        public static int scannerResultFragment = 2131362398;
        public static int scanner_hint = 2131362399;
        public static int scanner_result_title = 2131362400;
        public static int scanner_title = 2131362401;
        public static int scroll_view = 2131362407;
        public static int search_clear_button = 2131362412;
        public static int search_icon = 2131362416;
        public static int search_input = 2131362417;
        public static int search_layout = 2131362418;
        public static int second_elements_background = 2131362423;
        public static int second_space = 2131362424;
        public static int send_button = 2131362429;
        public static int serial_input_text_view = 2131362430;
        public static int signatureFragment = 2131362437;
        public static int signature_drawer_view = 2131362438;
        public static int single = 2131362440;
        public static int space = 2131362454;
        public static int submit_button = 2131362480;
        public static int submit_image_button = 2131362481;
        public static int submit_phone_button = 2131362482;
        public static int third_space = 2131362519;
        public static int ticketFragment = 2131362520;
        public static int ticket_input = 2131362521;
        public static int timer_text = 2131362523;
        public static int title = 2131362524;
        public static int tracking_code_feature_view = 2131362536;
        public static int userInformationFragment = 2131362557;
        public static int value = 2131362558;
        public static int warning_logo = 2131362574;
        public static int year_input_text_view = 2131362586;
        public static int zip_code = 2131362587;
        public static int zip_code_inquiry = 2131362588;

        private id() {
        }
    }

    public static final class integer {
        public static int authentication_max_length = 2131427331;
        public static int home_phone_max_length = 2131427345;
        public static int phone_max_length = 2131427405;
        public static int title_fade_in_duration = 2131427409;
        public static int title_fade_out_duration = 2131427410;
        public static int zip_code_length = 2131427412;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_eid = 2131558428;
        public static int activity_process_finished = 2131558430;
        public static int activity_scanner = 2131558431;
        public static int camera_preview = 2131558438;
        public static int dialog_cancel = 2131558457;
        public static int faceet_action_bar = 2131558458;
        public static int fragment_confirm_information = 2131558463;
        public static int fragment_face_recognition = 2131558464;
        public static int fragment_item_selector = 2131558466;
        public static int fragment_melli_card_information = 2131558467;
        public static int fragment_phone_number = 2131558468;
        public static int fragment_scanner_result = 2131558469;
        public static int fragment_signature = 2131558470;
        public static int fragment_ticket = 2131558472;
        public static int fragment_user_information = 2131558474;
        public static int input_text_view = 2131558478;
        public static int list_view_item = 2131558480;
        public static int readonly_text_view = 2131558552;
        public static int scanner_card_view = 2131558556;
        public static int signature_drawer_view = 2131558560;

        private layout() {
        }
    }

    public static final class navigation {
        public static int eid_authenticate_navigation_graph = 2131755009;
        public static int eid_enroll_navigation_graph = 2131755010;

        private navigation() {
        }
    }

    public static final class string {
        public static int accept_agreements = 2131951669;
        public static int activation_code = 2131951670;
        public static int additional_information = 2131951671;
        public static int address = 2131951672;
        public static int address_type = 2131951673;
        public static int agreement = 2131951674;
        public static int authentication = 2131951679;
        public static int authentication_token_is_invalid = 2131951682;
        public static int biometric_description = 2131951685;
        public static int biometric_failed_error = 2131951686;
        public static int biometric_hardware_error = 2131951687;
        public static int biometric_none_enrolled_error = 2131951688;
        public static int biometric_subtitle = 2131951689;
        public static int biometric_title = 2131951690;
        public static int birth_day = 2131951691;
        public static int birth_month = 2131951692;
        public static int birth_year = 2131951693;
        public static int birthdate = 2131951694;
        public static int birthdate_is_wrong = 2131951695;
        public static int camera_permission_needed = 2131951710;
        public static int cancel = 2131951711;
        public static int cancel_process = 2131951712;
        public static int cancel_warning = 2131951713;
        public static int central_office = 2131951741;
        public static int change_number = 2131951742;
        public static int check_information = 2131951746;
        public static int check_items = 2131951747;
        public static int check_phone_number = 2131951748;
        public static int city = 2131951753;
        public static int civil_registration_out_of_service_error = 2131951754;
        public static int clear = 2131951755;
        public static int close = 2131951759;
        public static int continue_process = 2131951780;
        public static int continue_title = 2131951781;
        public static int continue_with_tracking_code = 2131951782;
        public static int deceased_person_exception = 2131951783;
        public static int dont_have_melli_card = 2131951786;
        public static int email = 2131951789;
        public static int enter_your_melli_card_info = 2131951791;
        public static int face_recognition_hint = 2131951798;
        public static int face_recognition_low_resolution_error = 2131951799;
        public static int face_recognition_unknown_error = 2131951800;
        public static int factory = 2131951801;
        public static int father_name_english = 2131951803;
        public static int father_name_farsi = 2131951804;
        public static int first_name_english = 2131951813;
        public static int first_name_farsi = 2131951814;
        public static int gallery_permission_needed = 2131951816;
        public static int home = 2131951829;
        public static int http_exception_general = 2131951830;
        public static int id_card_detection_exception = 2131951833;
        public static int id_card_rear_and_front_images_not_match_exception = 2131951834;
        public static int input_authentication_code = 2131951837;
        public static int input_melli_card_information = 2131951838;
        public static int inquiry = 2131951839;
        public static int invalid_phone_error = 2131951840;
        public static int invalid_ticket_exception = 2131951841;
        public static int invalid_ticket_format = 2131951842;
        public static int is_sending = 2131951843;
        public static int landline_number = 2131951845;
        public static int last_name_english = 2131951846;
        public static int last_name_farsi = 2131951847;
        public static int location_information = 2131951851;
        public static int marriage_status = 2131951876;
        public static int married = 2131951877;
        public static int melli_card_front_image = 2131951900;
        public static int melli_card_front_image_scan_hint = 2131951901;
        public static int melli_card_layout_ratio = 2131951902;
        public static int melli_card_rear_image = 2131951903;
        public static int melli_card_rear_image_scan_hint = 2131951904;
        public static int melli_code = 2131951905;
        public static int melli_code_and_serial_not_match_error = 2131951906;
        public static int melli_code_is_not_related_to_user = 2131951907;
        public static int melli_code_is_wrong = 2131951908;
        public static int melli_serial = 2131951909;
        public static int namad_out_of_service_error = 2131951984;
        public static int no_internet = 2131951987;
        public static int no_melli_card_description = 2131951988;
        public static int not_authenticated = 2131951989;
        public static int not_found = 2131951990;
        public static int office = 2131951991;
        public static int phone_number = 2131951999;
        public static int postal_code_is_not_valid = 2131952000;
        public static int postal_code_validation_needed = 2131952001;
        public static int process_failure = 2131952003;
        public static int process_success = 2131952004;
        public static int province = 2131952007;
        public static int rear_serial_or_receipt_code = 2131952009;
        public static int register = 2131952011;
        public static int request_melli_card_scan = 2131952012;
        public static int request_phone_number = 2131952013;
        public static int resend = 2131952014;
        public static int search = 2131952018;
        public static int select_please = 2131952023;
        public static int serial_is_wrong = 2131952024;
        public static int serial_or_tracking_code_is_wrong = 2131952025;
        public static int server_unreachable = 2131952026;
        public static int shahkar_match_exception = 2131952027;
        public static int shahkar_out_of_service_exception = 2131952028;
        public static int signature_hint = 2131952032;
        public static int single = 2131952033;
        public static int smart_trust_out_of_service_error = 2131952034;
        public static int ssl_exception = 2131952036;
        public static int submit = 2131952046;
        public static int submit_picture = 2131952047;
        public static int temporary = 2131952050;
        public static int time_out = 2131952051;
        public static int timer_text = 2131952053;
        public static int tracking_code = 2131952055;
        public static int tracking_code_is_wrong = 2131952056;
        public static int unknown_error = 2131952057;
        public static int use_camera = 2131952058;
        public static int use_gallery = 2131952059;
        public static int user_birthdate_is_wrong_error = 2131952060;
        public static int validation_error = 2131952061;
        public static int workshop = 2131952068;
        public static int zip_code = 2131952069;

        private string() {
        }
    }

    public static final class style {
        public static int AppBottomSheetDialogTheme = 2132017165;
        public static int AppModalStyle = 2132017166;
        public static int CustomAlertDialog = 2132017449;
        public static int Theme_Faceet_EID = 2132017731;
        public static int Theme_Faceet_EID_AlertDialog = 2132017732;
        public static int Theme_Faceet_EID_Base = 2132017733;
        public static int Theme_Faceet_EID_Button = 2132017734;
        public static int Theme_Faceet_EID_Button_Outline = 2132017735;
        public static int Theme_Faceet_EID_ClearButton = 2132017736;
        public static int Theme_Faceet_EID_InputTextView = 2132017737;
        public static int Theme_Faceet_EID_ProcessFinished = 2132017738;
        public static int Theme_Faceet_EID_ProcessFinished_Base = 2132017739;
        public static int Theme_Faceet_EID_Scanner = 2132017740;
        public static int Theme_Faceet_EID_TitleTextView = 2132017741;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] CameraPreview = {2130968646, 2130968752};
        public static int CameraPreview_aspect_ratio = 0;
        public static int CameraPreview_camera = 1;
        public static int[] CardOverlayView = {2130968712, 2130968761, 2130969221};
        public static int CardOverlayView_borderColor = 0;
        public static int CardOverlayView_card_ratio = 1;
        public static int CardOverlayView_innerPadding = 2;
        public static int[] InputTextView = {16842901, 16842970, 16843091, 16843104, 16843296, 16843364, 16843697, 2130969228, 2130970029};
        public static int InputTextView_android_focusable = 1;
        public static int InputTextView_android_imeOptions = 5;
        public static int InputTextView_android_inputType = 4;
        public static int InputTextView_android_maxLength = 3;
        public static int InputTextView_android_maxLines = 2;
        public static int InputTextView_android_textAlignment = 6;
        public static int InputTextView_android_textSize = 0;
        public static int InputTextView_isNumeric = 7;
        public static int InputTextView_title = 8;
        public static int[] ProgressButtonView = {2130969732, 2130969733};
        public static int ProgressButtonView_progressColor = 0;
        public static int ProgressButtonView_progressStyle = 1;
        public static int[] ReadonlyTextView = {2130969109};
        public static int ReadonlyTextView_field_title = 0;
        public static int[] ScannerCardView = {2130969192, 2130969934};
        public static int ScannerCardView_icon = 0;
        public static int ScannerCardView_text = 1;

        private styleable() {
        }
    }
}
