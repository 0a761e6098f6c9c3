package com.raldebex.app;

public final class R {

  private R() {}

  public static final class color {

    private color() {}

    public static int colorPrimary = 0x7f060034;
    public static int iconBackground = 0x7f06007c;
    public static int notification_icon_color = 0x7f0603ba;
    public static int splashscreen_background = 0x7f0603cb;
  }

  public static final class drawable {

    private drawable() {}

    public static int ic_launcher_background = 0x7f080101;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backicon = 0x7f080198;
    public static int node_modules_reactnavigation_elements_lib_module_assets_backiconmask = 0x7f080199;
    public static int node_modules_reactnavigation_elements_lib_module_assets_clearicon = 0x7f08019a;
    public static int node_modules_reactnavigation_elements_lib_module_assets_closeicon = 0x7f08019b;
    public static int node_modules_reactnavigation_elements_lib_module_assets_searchicon = 0x7f08019c;
    public static int notification_icon = 0x7f0801a4;
    public static int notification_icon_large = 0x7f0801a6;
    public static int rn_edit_text_material = 0x7f0801b0;
    public static int splashscreen = 0x7f0801b3;
    public static int splashscreen_logo = 0x7f0801b4;
  }

  public static final class integer {

    private integer() {}

    public static int react_native_dev_server_port = 0x7f0b0048;
  }

  public static final class mipmap {

    private mipmap() {}

    public static int ic_launcher = 0x7f100000;
    public static int ic_launcher_background = 0x7f100001;
    public static int ic_launcher_foreground = 0x7f100002;
    public static int ic_launcher_monochrome = 0x7f100003;
    public static int ic_launcher_round = 0x7f100004;
  }

  public static final class raw {

    private raw() {}

    public static int assets_sounds_hangup = 0x7f120000;
    public static int assets_sounds_ringtone = 0x7f120001;
    public static int keep = 0x7f120003;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 0x7f120004;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 0x7f120005;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 0x7f120006;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 0x7f120007;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 0x7f120008;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 0x7f120009;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 0x7f12000a;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 0x7f12000b;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 0x7f12000c;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 0x7f12000d;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 0x7f12000e;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 0x7f12000f;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 0x7f120010;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 0x7f120011;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 0x7f120012;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 0x7f120013;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 0x7f120014;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 0x7f120015;
    public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 0x7f120016;
    public static int node_modules_expogooglefonts_poppins_100thin_italic_poppins_100thin_italic = 0x7f120017;
    public static int node_modules_expogooglefonts_poppins_100thin_poppins_100thin = 0x7f120018;
    public static int node_modules_expogooglefonts_poppins_200extralight_italic_poppins_200extralight_italic = 0x7f120019;
    public static int node_modules_expogooglefonts_poppins_200extralight_poppins_200extralight = 0x7f12001a;
    public static int node_modules_expogooglefonts_poppins_300light_italic_poppins_300light_italic = 0x7f12001b;
    public static int node_modules_expogooglefonts_poppins_300light_poppins_300light = 0x7f12001c;
    public static int node_modules_expogooglefonts_poppins_400regular_italic_poppins_400regular_italic = 0x7f12001d;
    public static int node_modules_expogooglefonts_poppins_400regular_poppins_400regular = 0x7f12001e;
    public static int node_modules_expogooglefonts_poppins_500medium_italic_poppins_500medium_italic = 0x7f12001f;
    public static int node_modules_expogooglefonts_poppins_500medium_poppins_500medium = 0x7f120020;
    public static int node_modules_expogooglefonts_poppins_600semibold_italic_poppins_600semibold_italic = 0x7f120021;
    public static int node_modules_expogooglefonts_poppins_600semibold_poppins_600semibold = 0x7f120022;
    public static int node_modules_expogooglefonts_poppins_700bold_italic_poppins_700bold_italic = 0x7f120023;
    public static int node_modules_expogooglefonts_poppins_700bold_poppins_700bold = 0x7f120024;
    public static int node_modules_expogooglefonts_poppins_800extrabold_italic_poppins_800extrabold_italic = 0x7f120025;
    public static int node_modules_expogooglefonts_poppins_800extrabold_poppins_800extrabold = 0x7f120026;
    public static int node_modules_expogooglefonts_poppins_900black_italic_poppins_900black_italic = 0x7f120027;
    public static int node_modules_expogooglefonts_poppins_900black_poppins_900black = 0x7f120028;
    public static int ringtone = 0x7f120029;
  }

  public static final class string {

    private string() {}

    public static int app_name = 0x7f13001e;
    public static int expo_system_ui_user_interface_style = 0x7f1300b5;
    public static int gcm_defaultSenderId = 0x7f1300c1;
    public static int google_api_key = 0x7f1300c5;
    public static int google_app_id = 0x7f1300c6;
    public static int google_crash_reporting_api_key = 0x7f1300c7;
    public static int google_storage_bucket = 0x7f1300c8;
    public static int project_id = 0x7f130155;
    public static int react_native_dev_server_ip = 0x7f130157;
  }

  public static final class style {

    private style() {}

    public static int AppTheme = 0x7f14000d;
    public static int Theme_App_SplashScreen = 0x7f14027f;
    public static int incomingCall = 0x7f14050f;
  }
}
