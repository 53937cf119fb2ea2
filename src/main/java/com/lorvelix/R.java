package com.lorvelix;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int white = 2131100641;
  }

  public static final class drawable {
    private drawable() {}

    public static int bill = 2131230843;

    public static int node_modules_maplibre_maplibrereactnative_lib_commonjs_assets_heading = 2131231042;

    public static int otp = 2131231057;

    public static int rn_edit_text_material = 2131231070;

    public static int src_images_dark_background_cardanddeposit = 2131231079;

    public static int src_images_dark_background_cardanddepositnew = 2131231080;

    public static int src_images_dark_background_drawer = 2131231081;

    public static int src_images_dark_background_gradient = 2131231082;

    public static int src_images_dark_background_qrscan = 2131231083;

    public static int src_images_dark_background_sayadicheque = 2131231084;

    public static int src_images_dark_banklogos_defaultbanklogo = 2131231085;

    public static int src_images_dark_banklogos_withouttext_big_amal = 2131231086;

    public static int src_images_dark_banklogos_withouttext_big_ansar = 2131231087;

    public static int src_images_dark_banklogos_withouttext_big_ayandeh = 2131231088;

    public static int src_images_dark_banklogos_withouttext_big_bim = 2131231089;

    public static int src_images_dark_banklogos_withouttext_big_dey = 2131231090;

    public static int src_images_dark_banklogos_withouttext_big_en = 2131231091;

    public static int src_images_dark_banklogos_withouttext_big_gardeshgari = 2131231092;

    public static int src_images_dark_banklogos_withouttext_big_ghavamin = 2131231093;

    public static int src_images_dark_banklogos_withouttext_big_hekmat = 2131231094;

    public static int src_images_dark_banklogos_withouttext_big_irankhodro = 2131231095;

    public static int src_images_dark_banklogos_withouttext_big_iranvenezuela = 2131231096;

    public static int src_images_dark_banklogos_withouttext_big_iranzamin = 2131231097;

    public static int src_images_dark_banklogos_withouttext_big_karafarin = 2131231098;

    public static int src_images_dark_banklogos_withouttext_big_keshavarzi = 2131231099;

    public static int src_images_dark_banklogos_withouttext_big_khavarmianeh = 2131231100;

    public static int src_images_dark_banklogos_withouttext_big_maskan = 2131231101;

    public static int src_images_dark_banklogos_withouttext_big_mehreghtesad = 2131231102;

    public static int src_images_dark_banklogos_withouttext_big_mehriran = 2131231103;

    public static int src_images_dark_banklogos_withouttext_big_mellat = 2131231104;

    public static int src_images_dark_banklogos_withouttext_big_melli = 2131231105;

    public static int src_images_dark_banklogos_withouttext_big_omidboom = 2131231106;

    public static int src_images_dark_banklogos_withouttext_big_parsian = 2131231107;

    public static int src_images_dark_banklogos_withouttext_big_pasargad = 2131231108;

    public static int src_images_dark_banklogos_withouttext_big_postbank = 2131231109;

    public static int src_images_dark_banklogos_withouttext_big_refah = 2131231110;

    public static int src_images_dark_banklogos_withouttext_big_resalat = 2131231111;

    public static int src_images_dark_banklogos_withouttext_big_saderat = 2131231112;

    public static int src_images_dark_banklogos_withouttext_big_saman = 2131231113;

    public static int src_images_dark_banklogos_withouttext_big_sarmaye = 2131231114;

    public static int src_images_dark_banklogos_withouttext_big_sepah = 2131231115;

    public static int src_images_dark_banklogos_withouttext_big_shahr = 2131231116;

    public static int src_images_dark_banklogos_withouttext_big_sina = 2131231117;

    public static int src_images_dark_banklogos_withouttext_big_tejarat = 2131231118;

    public static int src_images_dark_banklogos_withouttext_big_tosan = 2131231119;

    public static int src_images_dark_banklogos_withouttext_big_toseesaderat = 2131231120;

    public static int src_images_dark_banklogos_withouttext_big_toseetaavon = 2131231121;

    public static int src_images_dark_banklogos_withouttext_small_amal = 2131231122;

    public static int src_images_dark_banklogos_withouttext_small_ansar = 2131231123;

    public static int src_images_dark_banklogos_withouttext_small_ayandeh = 2131231124;

    public static int src_images_dark_banklogos_withouttext_small_bim = 2131231125;

    public static int src_images_dark_banklogos_withouttext_small_dey = 2131231126;

    public static int src_images_dark_banklogos_withouttext_small_en = 2131231127;

    public static int src_images_dark_banklogos_withouttext_small_gardeshgari = 2131231128;

    public static int src_images_dark_banklogos_withouttext_small_ghavamin = 2131231129;

    public static int src_images_dark_banklogos_withouttext_small_hekmat = 2131231130;

    public static int src_images_dark_banklogos_withouttext_small_irankhodro = 2131231131;

    public static int src_images_dark_banklogos_withouttext_small_iranvenezuela = 2131231132;

    public static int src_images_dark_banklogos_withouttext_small_iranzamin = 2131231133;

    public static int src_images_dark_banklogos_withouttext_small_karafarin = 2131231134;

    public static int src_images_dark_banklogos_withouttext_small_keshavarzi = 2131231135;

    public static int src_images_dark_banklogos_withouttext_small_khavarmianeh = 2131231136;

    public static int src_images_dark_banklogos_withouttext_small_maskan = 2131231137;

    public static int src_images_dark_banklogos_withouttext_small_mehreghtesad = 2131231138;

    public static int src_images_dark_banklogos_withouttext_small_mehriran = 2131231139;

    public static int src_images_dark_banklogos_withouttext_small_mellat = 2131231140;

    public static int src_images_dark_banklogos_withouttext_small_melli = 2131231141;

    public static int src_images_dark_banklogos_withouttext_small_omidboom = 2131231142;

    public static int src_images_dark_banklogos_withouttext_small_parsian = 2131231143;

    public static int src_images_dark_banklogos_withouttext_small_pasargad = 2131231144;

    public static int src_images_dark_banklogos_withouttext_small_postbank = 2131231145;

    public static int src_images_dark_banklogos_withouttext_small_refah = 2131231146;

    public static int src_images_dark_banklogos_withouttext_small_resalat = 2131231147;

    public static int src_images_dark_banklogos_withouttext_small_saderat = 2131231148;

    public static int src_images_dark_banklogos_withouttext_small_saman = 2131231149;

    public static int src_images_dark_banklogos_withouttext_small_sarmaye = 2131231150;

    public static int src_images_dark_banklogos_withouttext_small_sepah = 2131231151;

    public static int src_images_dark_banklogos_withouttext_small_shahr = 2131231152;

    public static int src_images_dark_banklogos_withouttext_small_sina = 2131231153;

    public static int src_images_dark_banklogos_withouttext_small_tejarat = 2131231154;

    public static int src_images_dark_banklogos_withouttext_small_tosan = 2131231155;

    public static int src_images_dark_banklogos_withouttext_small_toseesaderat = 2131231156;

    public static int src_images_dark_banklogos_withouttext_small_toseetaavon = 2131231157;

    public static int src_images_dark_banklogos_withtext_amal = 2131231158;

    public static int src_images_dark_banklogos_withtext_ansar = 2131231159;

    public static int src_images_dark_banklogos_withtext_ayandeh = 2131231160;

    public static int src_images_dark_banklogos_withtext_bim = 2131231161;

    public static int src_images_dark_banklogos_withtext_dey = 2131231162;

    public static int src_images_dark_banklogos_withtext_en = 2131231163;

    public static int src_images_dark_banklogos_withtext_gardeshgari = 2131231164;

    public static int src_images_dark_banklogos_withtext_ghavamin = 2131231165;

    public static int src_images_dark_banklogos_withtext_hekmat = 2131231166;

    public static int src_images_dark_banklogos_withtext_irankhodro = 2131231167;

    public static int src_images_dark_banklogos_withtext_iranvenezuela = 2131231168;

    public static int src_images_dark_banklogos_withtext_iranzamin = 2131231169;

    public static int src_images_dark_banklogos_withtext_karafarin = 2131231170;

    public static int src_images_dark_banklogos_withtext_keshavarzi = 2131231171;

    public static int src_images_dark_banklogos_withtext_khavarmianeh = 2131231172;

    public static int src_images_dark_banklogos_withtext_maskan = 2131231173;

    public static int src_images_dark_banklogos_withtext_mehreghtesad = 2131231174;

    public static int src_images_dark_banklogos_withtext_mehriran = 2131231175;

    public static int src_images_dark_banklogos_withtext_melat = 2131231176;

    public static int src_images_dark_banklogos_withtext_meli = 2131231177;

    public static int src_images_dark_banklogos_withtext_omidboom = 2131231178;

    public static int src_images_dark_banklogos_withtext_parsian = 2131231179;

    public static int src_images_dark_banklogos_withtext_pasargad = 2131231180;

    public static int src_images_dark_banklogos_withtext_postbank = 2131231181;

    public static int src_images_dark_banklogos_withtext_refah = 2131231182;

    public static int src_images_dark_banklogos_withtext_resalat = 2131231183;

    public static int src_images_dark_banklogos_withtext_saderat = 2131231184;

    public static int src_images_dark_banklogos_withtext_saman = 2131231185;

    public static int src_images_dark_banklogos_withtext_sarmaye = 2131231186;

    public static int src_images_dark_banklogos_withtext_sepah = 2131231187;

    public static int src_images_dark_banklogos_withtext_shahr = 2131231188;

    public static int src_images_dark_banklogos_withtext_sina = 2131231189;

    public static int src_images_dark_banklogos_withtext_tejarat = 2131231190;

    public static int src_images_dark_banklogos_withtext_tosan = 2131231191;

    public static int src_images_dark_banklogos_withtext_toseesaderat = 2131231192;

    public static int src_images_dark_banklogos_withtext_toseetaavon = 2131231193;

    public static int src_images_dark_cheque_relapsecheque = 2131231194;

    public static int src_images_dark_contact_nocontacts = 2131231195;

    public static int src_images_dark_customer_giftcardbackground = 2131231196;

    public static int src_images_dark_customer_giftcardbackgroundpreview = 2131231197;

    public static int src_images_dark_customer_homebackground = 2131231198;

    public static int src_images_dark_customer_loginbg = 2131231199;

    public static int src_images_dark_customer_logosmall = 2131231200;

    public static int src_images_dark_customer_mainlogo = 2131231201;

    public static int src_images_dark_customer_otphomebackground = 2131231202;

    public static int src_images_dark_customer_otploginheader = 2131231203;

    public static int src_images_dark_customer_otpmainheader = 2131231204;

    public static int src_images_dark_customer_textlesslogo = 2131231205;

    public static int src_images_dark_emptylists_billfavouritelistempty = 2131231206;

    public static int src_images_dark_emptylists_billlistempty = 2131231207;

    public static int src_images_dark_emptylists_cardsliderempty = 2131231208;

    public static int src_images_dark_emptylists_depositsliderempty = 2131231209;

    public static int src_images_dark_emptylists_favoritelistempty = 2131231210;

    public static int src_images_dark_emptylists_kartablelistempty = 2131231211;

    public static int src_images_dark_emptylists_noreceivers = 2131231212;

    public static int src_images_dark_emptylists_topuplistempty = 2131231213;

    public static int src_images_dark_emptylists_transactionlistempty = 2131231214;

    public static int src_images_dark_emptylists_transferfavouritelistempty = 2131231215;

    public static int src_images_dark_errorimages_error = 2131231216;

    public static int src_images_dark_errorimages_errorkartable = 2131231217;

    public static int src_images_dark_introimages_giftcard_giftcardintro = 2131231218;

    public static int src_images_dark_introimages_otp_otpslide1 = 2131231219;

    public static int src_images_dark_introimages_otp_otpslide2 = 2131231220;

    public static int src_images_dark_introimages_otp_otpslide3 = 2131231221;

    public static int src_images_dark_introimages_polpay_onboarding = 2131231222;

    public static int src_images_dark_modalimages_activatedigitalsign = 2131231223;

    public static int src_images_dark_modalimages_addtocontact = 2131231224;

    public static int src_images_dark_modalimages_alert = 2131231225;

    public static int src_images_dark_modalimages_hotcard = 2131231226;

    public static int src_images_dark_modalimages_notificationmessage = 2131231227;

    public static int src_images_dark_modalimages_recyclebin = 2131231228;

    public static int src_images_dark_modalimages_sendreceipt = 2131231229;

    public static int src_images_dark_modalimages_transferaddtofavourites = 2131231230;

    public static int src_images_dark_modalimages_transferremovefromfavourites = 2131231231;

    public static int src_images_dark_profile_bg = 2131231232;

    public static int src_images_dark_profile_decorationleft = 2131231233;

    public static int src_images_dark_profile_decorationright = 2131231234;

    public static int src_images_dark_profile_user = 2131231235;

    public static int src_images_dark_signup_intro = 2131231236;

    public static int src_images_dark_tourimages_otptour = 2131231237;

    public static int src_images_dark_update_header = 2131231238;

    public static int src_images_light_assistant_recorder = 2131231239;

    public static int src_images_light_background_cardanddeposit = 2131231240;

    public static int src_images_light_background_cardanddepositmehriranbg = 2131231241;

    public static int src_images_light_background_cardanddepositnew = 2131231242;

    public static int src_images_light_background_drawer = 2131231243;

    public static int src_images_light_background_gradient = 2131231244;

    public static int src_images_light_background_qrscan = 2131231245;

    public static int src_images_light_background_sayadicheque = 2131231246;

    public static int src_images_light_banklogos_defaultbanklogo = 2131231247;

    public static int src_images_light_banklogos_withouttext_big_amal = 2131231248;

    public static int src_images_light_banklogos_withouttext_big_ansar = 2131231249;

    public static int src_images_light_banklogos_withouttext_big_ayandeh = 2131231250;

    public static int src_images_light_banklogos_withouttext_big_bim = 2131231251;

    public static int src_images_light_banklogos_withouttext_big_dey = 2131231252;

    public static int src_images_light_banklogos_withouttext_big_en = 2131231253;

    public static int src_images_light_banklogos_withouttext_big_gardeshgari = 2131231254;

    public static int src_images_light_banklogos_withouttext_big_ghavamin = 2131231255;

    public static int src_images_light_banklogos_withouttext_big_hekmat = 2131231256;

    public static int src_images_light_banklogos_withouttext_big_irankhodro = 2131231257;

    public static int src_images_light_banklogos_withouttext_big_iranvenezuela = 2131231258;

    public static int src_images_light_banklogos_withouttext_big_iranzamin = 2131231259;

    public static int src_images_light_banklogos_withouttext_big_karafarin = 2131231260;

    public static int src_images_light_banklogos_withouttext_big_keshavarzi = 2131231261;

    public static int src_images_light_banklogos_withouttext_big_khavarmianeh = 2131231262;

    public static int src_images_light_banklogos_withouttext_big_maskan = 2131231263;

    public static int src_images_light_banklogos_withouttext_big_mehreghtesad = 2131231264;

    public static int src_images_light_banklogos_withouttext_big_mehriran = 2131231265;

    public static int src_images_light_banklogos_withouttext_big_mellat = 2131231266;

    public static int src_images_light_banklogos_withouttext_big_melli = 2131231267;

    public static int src_images_light_banklogos_withouttext_big_omidboom = 2131231268;

    public static int src_images_light_banklogos_withouttext_big_parsian = 2131231269;

    public static int src_images_light_banklogos_withouttext_big_pasargad = 2131231270;

    public static int src_images_light_banklogos_withouttext_big_postbank = 2131231271;

    public static int src_images_light_banklogos_withouttext_big_refah = 2131231272;

    public static int src_images_light_banklogos_withouttext_big_resalat = 2131231273;

    public static int src_images_light_banklogos_withouttext_big_saderat = 2131231274;

    public static int src_images_light_banklogos_withouttext_big_saman = 2131231275;

    public static int src_images_light_banklogos_withouttext_big_sarmaye = 2131231276;

    public static int src_images_light_banklogos_withouttext_big_sepah = 2131231277;

    public static int src_images_light_banklogos_withouttext_big_shahr = 2131231278;

    public static int src_images_light_banklogos_withouttext_big_sina = 2131231279;

    public static int src_images_light_banklogos_withouttext_big_tejarat = 2131231280;

    public static int src_images_light_banklogos_withouttext_big_tosan = 2131231281;

    public static int src_images_light_banklogos_withouttext_big_toseesaderat = 2131231282;

    public static int src_images_light_banklogos_withouttext_big_toseetaavon = 2131231283;

    public static int src_images_light_banklogos_withouttext_small_amal = 2131231284;

    public static int src_images_light_banklogos_withouttext_small_ansar = 2131231285;

    public static int src_images_light_banklogos_withouttext_small_ayandeh = 2131231286;

    public static int src_images_light_banklogos_withouttext_small_bim = 2131231287;

    public static int src_images_light_banklogos_withouttext_small_dey = 2131231288;

    public static int src_images_light_banklogos_withouttext_small_en = 2131231289;

    public static int src_images_light_banklogos_withouttext_small_gardeshgari = 2131231290;

    public static int src_images_light_banklogos_withouttext_small_ghavamin = 2131231291;

    public static int src_images_light_banklogos_withouttext_small_hekmat = 2131231292;

    public static int src_images_light_banklogos_withouttext_small_irankhodro = 2131231293;

    public static int src_images_light_banklogos_withouttext_small_iranvenezuela = 2131231294;

    public static int src_images_light_banklogos_withouttext_small_iranzamin = 2131231295;

    public static int src_images_light_banklogos_withouttext_small_karafarin = 2131231296;

    public static int src_images_light_banklogos_withouttext_small_keshavarzi = 2131231297;

    public static int src_images_light_banklogos_withouttext_small_khavarmianeh = 2131231298;

    public static int src_images_light_banklogos_withouttext_small_maskan = 2131231299;

    public static int src_images_light_banklogos_withouttext_small_mehreghtesad = 2131231300;

    public static int src_images_light_banklogos_withouttext_small_mehriran = 2131231301;

    public static int src_images_light_banklogos_withouttext_small_mellat = 2131231302;

    public static int src_images_light_banklogos_withouttext_small_melli = 2131231303;

    public static int src_images_light_banklogos_withouttext_small_omidboom = 2131231304;

    public static int src_images_light_banklogos_withouttext_small_parsian = 2131231305;

    public static int src_images_light_banklogos_withouttext_small_pasargad = 2131231306;

    public static int src_images_light_banklogos_withouttext_small_postbank = 2131231307;

    public static int src_images_light_banklogos_withouttext_small_refah = 2131231308;

    public static int src_images_light_banklogos_withouttext_small_resalat = 2131231309;

    public static int src_images_light_banklogos_withouttext_small_saderat = 2131231310;

    public static int src_images_light_banklogos_withouttext_small_saman = 2131231311;

    public static int src_images_light_banklogos_withouttext_small_sarmaye = 2131231312;

    public static int src_images_light_banklogos_withouttext_small_sepah = 2131231313;

    public static int src_images_light_banklogos_withouttext_small_shahr = 2131231314;

    public static int src_images_light_banklogos_withouttext_small_sina = 2131231315;

    public static int src_images_light_banklogos_withouttext_small_tejarat = 2131231316;

    public static int src_images_light_banklogos_withouttext_small_tosan = 2131231317;

    public static int src_images_light_banklogos_withouttext_small_toseesaderat = 2131231318;

    public static int src_images_light_banklogos_withouttext_small_toseetaavon = 2131231319;

    public static int src_images_light_banklogos_withtext_amal = 2131231320;

    public static int src_images_light_banklogos_withtext_ansar = 2131231321;

    public static int src_images_light_banklogos_withtext_ayandeh = 2131231322;

    public static int src_images_light_banklogos_withtext_bim = 2131231323;

    public static int src_images_light_banklogos_withtext_dey = 2131231324;

    public static int src_images_light_banklogos_withtext_en = 2131231325;

    public static int src_images_light_banklogos_withtext_gardeshgari = 2131231326;

    public static int src_images_light_banklogos_withtext_ghavamin = 2131231327;

    public static int src_images_light_banklogos_withtext_hekmat = 2131231328;

    public static int src_images_light_banklogos_withtext_irankhodro = 2131231329;

    public static int src_images_light_banklogos_withtext_iranvenezuela = 2131231330;

    public static int src_images_light_banklogos_withtext_iranzamin = 2131231331;

    public static int src_images_light_banklogos_withtext_karafarin = 2131231332;

    public static int src_images_light_banklogos_withtext_keshavarzi = 2131231333;

    public static int src_images_light_banklogos_withtext_khavarmianeh = 2131231334;

    public static int src_images_light_banklogos_withtext_maskan = 2131231335;

    public static int src_images_light_banklogos_withtext_mehreghtesad = 2131231336;

    public static int src_images_light_banklogos_withtext_mehriran = 2131231337;

    public static int src_images_light_banklogos_withtext_melat = 2131231338;

    public static int src_images_light_banklogos_withtext_meli = 2131231339;

    public static int src_images_light_banklogos_withtext_omidboom = 2131231340;

    public static int src_images_light_banklogos_withtext_parsian = 2131231341;

    public static int src_images_light_banklogos_withtext_pasargad = 2131231342;

    public static int src_images_light_banklogos_withtext_postbank = 2131231343;

    public static int src_images_light_banklogos_withtext_refah = 2131231344;

    public static int src_images_light_banklogos_withtext_resalat = 2131231345;

    public static int src_images_light_banklogos_withtext_saderat = 2131231346;

    public static int src_images_light_banklogos_withtext_saman = 2131231347;

    public static int src_images_light_banklogos_withtext_sarmaye = 2131231348;

    public static int src_images_light_banklogos_withtext_sepah = 2131231349;

    public static int src_images_light_banklogos_withtext_shahr = 2131231350;

    public static int src_images_light_banklogos_withtext_sina = 2131231351;

    public static int src_images_light_banklogos_withtext_tejarat = 2131231352;

    public static int src_images_light_banklogos_withtext_tosan = 2131231353;

    public static int src_images_light_banklogos_withtext_toseesaderat = 2131231354;

    public static int src_images_light_banklogos_withtext_toseetaavon = 2131231355;

    public static int src_images_light_bottomtabs_cardanddeposit = 2131231356;

    public static int src_images_light_bottomtabs_cardanddepositactive = 2131231357;

    public static int src_images_light_bottomtabs_dashboard = 2131231358;

    public static int src_images_light_bottomtabs_dashboardactive = 2131231359;

    public static int src_images_light_bottomtabs_home = 2131231360;

    public static int src_images_light_bottomtabs_homeactive = 2131231361;

    public static int src_images_light_bottomtabs_profile = 2131231362;

    public static int src_images_light_bottomtabs_profileactive = 2131231363;

    public static int src_images_light_bottomtabs_transfer = 2131231364;

    public static int src_images_light_bottomtabs_transferactive = 2131231365;

    public static int src_images_light_cheque_relapsecheque = 2131231366;

    public static int src_images_light_contact_nocontacts = 2131231367;

    public static int src_images_light_customer_giftcardbackground = 2131231368;

    public static int src_images_light_customer_giftcardbackgroundpreview = 2131231369;

    public static int src_images_light_customer_homebackground = 2131231370;

    public static int src_images_light_customer_loginbg = 2131231371;

    public static int src_images_light_customer_logosmall = 2131231372;

    public static int src_images_light_customer_mainlogo = 2131231373;

    public static int src_images_light_customer_otphomebackground = 2131231374;

    public static int src_images_light_customer_otploginheader = 2131231375;

    public static int src_images_light_customer_otpmainheader = 2131231376;

    public static int src_images_light_customer_splash2customerornot = 2131231377;

    public static int src_images_light_customer_splash2loginorsignup = 2131231378;

    public static int src_images_light_customer_textlesslogo = 2131231379;

    public static int src_images_light_emptylists_billfavouritelistempty = 2131231380;

    public static int src_images_light_emptylists_billlistempty = 2131231381;

    public static int src_images_light_emptylists_cardsliderempty = 2131231382;

    public static int src_images_light_emptylists_depositsliderempty = 2131231383;

    public static int src_images_light_emptylists_favoritelistempty = 2131231384;

    public static int src_images_light_emptylists_kartablelistempty = 2131231385;

    public static int src_images_light_emptylists_noreceivers = 2131231386;

    public static int src_images_light_emptylists_topuplistempty = 2131231387;

    public static int src_images_light_emptylists_transactionlistempty = 2131231388;

    public static int src_images_light_emptylists_transferfavouritelistempty = 2131231389;

    public static int src_images_light_errorimages_error = 2131231390;

    public static int src_images_light_errorimages_errorkartable = 2131231391;

    public static int src_images_light_introimages_giftcard_giftcardintro = 2131231392;

    public static int src_images_light_introimages_giftcard_giftvector = 2131231393;

    public static int src_images_light_introimages_otp_otpslide1 = 2131231394;

    public static int src_images_light_introimages_otp_otpslide2 = 2131231395;

    public static int src_images_light_introimages_otp_otpslide3 = 2131231396;

    public static int src_images_light_introimages_polpay_onboarding = 2131231397;

    public static int src_images_light_marker = 2131231398;

    public static int src_images_light_minus = 2131231399;

    public static int src_images_light_modalimages_activatedigitalsign = 2131231400;

    public static int src_images_light_modalimages_addtocontact = 2131231401;

    public static int src_images_light_modalimages_alert = 2131231402;

    public static int src_images_light_modalimages_hotcard = 2131231403;

    public static int src_images_light_modalimages_notificationmessage = 2131231404;

    public static int src_images_light_modalimages_recyclebin = 2131231405;

    public static int src_images_light_modalimages_sendreceipt = 2131231406;

    public static int src_images_light_modalimages_transferaddtofavourites = 2131231407;

    public static int src_images_light_modalimages_transferremovefromfavourites = 2131231408;

    public static int src_images_light_plus = 2131231409;

    public static int src_images_light_poly = 2131231410;

    public static int src_images_light_profile_bg = 2131231411;

    public static int src_images_light_profile_decorationleft = 2131231412;

    public static int src_images_light_profile_decorationright = 2131231413;

    public static int src_images_light_profile_user = 2131231414;

    public static int src_images_light_signup_intro = 2131231415;

    public static int src_images_light_thirdparty_electricity = 2131231416;

    public static int src_images_light_thirdparty_errorbillitem = 2131231417;

    public static int src_images_light_thirdparty_gas = 2131231418;

    public static int src_images_light_thirdparty_hamrahaval = 2131231419;

    public static int src_images_light_thirdparty_immobilephone = 2131231420;

    public static int src_images_light_thirdparty_irancell = 2131231421;

    public static int src_images_light_thirdparty_mobile = 2131231422;

    public static int src_images_light_thirdparty_municipalitydue = 2131231423;

    public static int src_images_light_thirdparty_operatorhamrahaval = 2131231424;

    public static int src_images_light_thirdparty_operatorirancel = 2131231425;

    public static int src_images_light_thirdparty_operatorrightel = 2131231426;

    public static int src_images_light_thirdparty_police = 2131231427;

    public static int src_images_light_thirdparty_rightell = 2131231428;

    public static int src_images_light_thirdparty_tax = 2131231429;

    public static int src_images_light_thirdparty_unknown = 2131231430;

    public static int src_images_light_thirdparty_water = 2131231431;

    public static int src_images_light_tourimages_otptour = 2131231432;

    public static int src_images_light_update_header = 2131231433;

    public static int src_images_light_virtualgiftcard_gift = 2131231434;

    public static int src_images_light_wistor = 2131231435;

    public static int topup = 2131231440;
  }

  public static final class integer {
    private integer() {}

    public static int react_native_dev_server_port = 2131427406;
  }

  public static final class layout {
    private layout() {}

    public static int launch_screen = 2131558479;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131689472;
  }

  public static final class raw {
    private raw() {}

    public static int ssl_certificate = 2131886087;

    public static int ssl_certificate_old = 2131886088;

    public static int tosan_certificate = 2131886090;
  }

  public static final class string {
    private string() {}

    public static int APP_DISPLAY_NAME = 2131951616;

    public static int APP_ID = 2131951617;

    public static int APP_PROVIDER = 2131951618;

    public static int APP_SCHEME = 2131951619;

    public static int APP_THEME = 2131951620;

    public static int APP_TYPE = 2131951621;

    public static int APP_VERSION_CODE = 2131951622;

    public static int APP_VERSION_NAME = 2131951623;

    public static int BANK_ID = 2131951624;

    public static int BIOMETRIC_FEATURE = 2131951625;

    public static int BUNDLE_IDENTIFIER = 2131951626;

    public static int COUNTRY_CODE = 2131951627;

    public static int DEFAULT_CALENDAR = 2131951628;

    public static int DEFAULT_CURRENCY_CODE = 2131951629;

    public static int DEFAULT_IS_RTL = 2131951630;

    public static int DEFAULT_LANGUAGE = 2131951631;

    public static int HOME_TEMPLATE = 2131951632;

    public static int INITIAL_REGION = 2131951633;

    public static int LOGIN_TEMPLATE = 2131951634;

    public static int MENU_ICONS_VERSION = 2131951635;

    public static int SERVER_URL = 2131951636;

    public static int SUPPORTED_LANGUAGES = 2131951637;

    public static int USE_AXIOS = 2131951638;

    public static int USE_DEXGUARD = 2131951639;

    public static int VPN_STATUS_FEATURE = 2131951640;

    public static int app_name = 2131951677;

    public static int build_config_package = 2131951702;

    public static int default_web_client_id = 2131951785;

    public static int gcm_defaultSenderId = 2131951817;

    public static int google_api_key = 2131951821;

    public static int google_app_id = 2131951822;

    public static int google_crash_reporting_api_key = 2131951823;

    public static int google_storage_bucket = 2131951824;

    public static int project_id = 2131952006;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 2132017167;
  }

  public static final class xml {
    private xml() {}

    public static int filepaths = 2132148225;

    public static int network_security_config = 2132148227;
  }
}
