package com.rennolin.tamerra;

public final class R {

  private R() {}

  public static final class color {
    public static int activityBackground = 0x7f06001b;
    public static int colorPrimary = 0x7f060037;
    public static int iconBackground = 0x7f06006f;
    public static int splashscreen_background = 0x7f0603ba;
    private color() {}
  }

  public static final class drawable {
    public static int assets_entry_meadow = 0x7f080077;
    public static int assets_entry_meadowentry20261203 = 0x7f080077;
    public static int assets_entry_pikachuentrypose = 0x7f080078;
    public static int assets_entry_pokeworldreference20261204db716ba3b7d4 = 0x7f080079;
    public static int assets_entry_starters_1 = 0x7f08007a;
    public static int assets_entry_starters_4 = 0x7f08007b;
    public static int assets_entry_starters_7 = 0x7f08007c;
    public static int assets_entry_tamerra = 0x7f08007b;
    public static int assets_entry_tamerrareference2026120415ad52f4c324 = 0x7f08007d;
    public static int assets_entry_v8loadball = 0x7f08007c;
    public static int assets_entry_v8titleball = 0x7f08007d;
    public static int assets_letsgo_items_greatball = 0x7f08007e;
    public static int assets_letsgo_items_hyperpotion = 0x7f08007f;
    public static int assets_letsgo_items_masterball = 0x7f080080;
    public static int assets_letsgo_items_maxpotion = 0x7f080081;
    public static int assets_letsgo_items_pokeball = 0x7f080082;
    public static int assets_letsgo_items_potion = 0x7f080083;
    public static int assets_letsgo_items_premierball = 0x7f080084;
    public static int assets_letsgo_items_superpotion = 0x7f080085;
    public static int assets_letsgo_items_ultraball = 0x7f080086;
    public static int assets_letsgo_trainerred = 0x7f080087;
    public static int assets_letsgo_world = 0x7f080088;
    public static int assets_originalui_bag = 0x7f080089;
    public static int assets_originalui_chat = 0x7f08008a;
    public static int assets_originalui_coin = 0x7f08008b;
    public static int assets_originalui_combat = 0x7f08008c;
    public static int assets_originalui_egg = 0x7f08008d;
    public static int assets_originalui_equipmentstage = 0x7f08008e;
    public static int assets_originalui_explore = 0x7f08008f;
    public static int assets_originalui_gem = 0x7f080090;
    public static int assets_originalui_gift = 0x7f080091;
    public static int assets_originalui_heal = 0x7f080092;
    public static int assets_originalui_home = 0x7f080093;
    public static int assets_originalui_itemmaxpotion = 0x7f080094;
    public static int assets_originalui_itempotion = 0x7f080095;
    public static int assets_originalui_itemrarecandy = 0x7f080096;
    public static int assets_originalui_itemrevive = 0x7f080097;
    public static int assets_originalui_pokemon = 0x7f080098;
    public static int assets_originalui_questjourney = 0x7f080099;
    public static int assets_originalui_quests = 0x7f08009a;
    public static int assets_originalui_shop = 0x7f08009b;
    public static int assets_originalui_trainer = 0x7f08009c;
    public static int assets_originalui_trainerportrait = 0x7f08009d;
    public static int assets_ui74_chareevee = 0x7f08009e;
    public static int assets_ui74_charpikachu = 0x7f08009f;
    public static int ic_launcher_background = 0x7f08010d;
    public static int rn_edit_text_material = 0x7f0801b2;
    public static int splashscreen_logo = 0x7f0801b3;
    private drawable() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port = 0x7f0b0047;
    private integer() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0f0000;
    public static int ic_launcher_foreground = 0x7f0f0001;
    public static int ic_launcher_round = 0x7f0f0002;
    private mipmap() {}
  }

  public static final class raw {
    public static int assets_fonts_heebobold = 0x7f110000;
    public static int assets_fonts_heeboextrabold = 0x7f110001;
    public static int assets_fonts_heebomedium = 0x7f110002;
    public static int assets_fonts_heebosemibold = 0x7f110003;
    public static int assets_fonts_notosansdevanagariregular = 0x7f110004;
    public static int assets_fonts_notosansjpbold = 0x7f110005;
    public static int assets_fonts_notosansjpmedium = 0x7f110006;
    public static int assets_fonts_robotocondensed500 = 0x7f110007;
    public static int assets_fonts_robotocondensed700 = 0x7f110008;
    public static int assets_fonts_varelaroundregular = 0x7f110009;
    public static int keep = 0x7f11000a;
    private raw() {}
  }

  public static final class string {
    public static int app_name = 0x7f12001d;
    public static int react_native_dev_server_ip = 0x7f120132;
    private string() {}
  }

  public static final class style {
    public static int AppTheme = 0x7f13000d;
    public static int Theme_App_SplashScreen = 0x7f13027f;
    private style() {}
  }
}
