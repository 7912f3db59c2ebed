package es.dm.iwannagothere.nyc;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int background_hard=0x7f080000;
        public static final int background_soft=0x7f080001;
        public static final int green_logo=0x7f080002;
    }
    public static final class drawable {
        public static final int arrow=0x7f020000;
        public static final int arrow_button_background=0x7f020001;
        public static final int background_hard_color=0x7f020002;
        public static final int background_soft_color=0x7f020003;
        public static final int balloon_overlay_bg_selector=0x7f020004;
        public static final int balloon_overlay_close=0x7f020005;
        public static final int balloon_overlay_focused=0x7f020006;
        public static final int balloon_overlay_unfocused=0x7f020007;
        public static final int comment_arrow=0x7f020008;
        public static final int corazon_off=0x7f020009;
        public static final int corazon_on=0x7f02000a;
        public static final int default_avatar=0x7f02000b;
        public static final int green_halfcircle=0x7f02000c;
        public static final int horizon_background=0x7f02000d;
        public static final int i_eating=0x7f02000e;
        public static final int i_eating_w=0x7f02000f;
        public static final int i_places=0x7f020010;
        public static final int i_places_w=0x7f020011;
        public static final int i_shopping=0x7f020012;
        public static final int i_shopping_w=0x7f020013;
        public static final int i_things=0x7f020014;
        public static final int i_things_w=0x7f020015;
        public static final int i_travel=0x7f020016;
        public static final int i_travel_w=0x7f020017;
        public static final int ic_menu_agenda=0x7f020018;
        public static final int ic_menu_back=0x7f020019;
        public static final int ic_menu_compass=0x7f02001a;
        public static final int ic_menu_forward=0x7f02001b;
        public static final int ic_menu_mapmode=0x7f02001c;
        public static final int ic_menu_preferences=0x7f02001d;
        public static final int icon=0x7f02001e;
        public static final int list_selector_background_pressed=0x7f02001f;
        public static final int little_button=0x7f020020;
        public static final int little_button_selected=0x7f020021;
        public static final int logo=0x7f020022;
        public static final int map_marker=0x7f020023;
        public static final int map_marker_user_location=0x7f020024;
        public static final int navigate=0x7f020025;
        public static final int prueba_foto=0x7f020026;
        public static final int sites_list=0x7f020027;
        public static final int sites_list_item=0x7f020028;
        public static final int title_border=0x7f020029;
    }
    public static final class id {
        public static final int AddressText=0x7f0a0018;
        public static final int ArrowLayout=0x7f0a0008;
        public static final int BrowserButtonsLayout=0x7f0a002d;
        public static final int CategoryTitle=0x7f0a002b;
        public static final int ClickMapDetectorView=0x7f0a002a;
        public static final int CommentDescription=0x7f0a000f;
        public static final int CommentLayout=0x7f0a000a;
        public static final int CommentTitle=0x7f0a000d;
        public static final int CommentsList=0x7f0a0027;
        public static final int DetailsLayout=0x7f0a0022;
        public static final int EatingAndDrinkingMainButton=0x7f0a001d;
        public static final int GeolocationMenuButton=0x7f0a0039;
        public static final int HeaderMainLayout=0x7f0a0010;
        public static final int HighBoxButtons=0x7f0a0013;
        public static final int HighBoxLayout=0x7f0a0012;
        public static final int HighBoxLocalized=0x7f0a0016;
        public static final int HorizonLayout=0x7f0a0019;
        public static final int ImageButton01=0x7f0a002e;
        public static final int ImageButton02=0x7f0a002f;
        public static final int ImageButton03=0x7f0a0030;
        public static final int ImageButton04=0x7f0a0031;
        public static final int ImageButton05=0x7f0a0032;
        public static final int ImageView01=0x7f0a0009;
        public static final int LinearLayout01=0x7f0a0001;
        public static final int LinearLayout02=0x7f0a0021;
        public static final int ListSiteDistance=0x7f0a0035;
        public static final int ListSiteName=0x7f0a0034;
        public static final int LowBoxLayout=0x7f0a001a;
        public static final int MainTitle=0x7f0a0011;
        public static final int MapFrame=0x7f0a0028;
        public static final int MapMenuButton=0x7f0a003a;
        public static final int MapModeButton=0x7f0a002c;
        public static final int NavigateView=0x7f0a0002;
        public static final int NeighbourhoodsMainButton=0x7f0a0015;
        public static final int NextSiteButton=0x7f0a0037;
        public static final int PlacesToStayMainButton=0x7f0a001e;
        public static final int PopularityLayout=0x7f0a0006;
        public static final int PostedByText=0x7f0a0025;
        public static final int PreferencesMenuButton=0x7f0a0038;
        public static final int PreviousSiteButton=0x7f0a0036;
        public static final int ShoppingMainButton=0x7f0a001f;
        public static final int SiteDescriptionText=0x7f0a0026;
        public static final int SiteImage=0x7f0a0023;
        public static final int SiteNameText=0x7f0a0024;
        public static final int TextView01=0x7f0a000c;
        public static final int TextView02=0x7f0a000e;
        public static final int ThingsToDoMainButton=0x7f0a001b;
        public static final int TipsMainButton=0x7f0a0014;
        public static final int TipsText=0x7f0a0020;
        public static final int TravelTipsMainButton=0x7f0a001c;
        public static final int UserAvatarView=0x7f0a000b;
        public static final int YouAreInText=0x7f0a0017;
        public static final int balloon_inner_layout=0x7f0a0003;
        public static final int balloon_item_snippet=0x7f0a0005;
        public static final int balloon_item_title=0x7f0a0004;
        public static final int balloon_main_layout=0x7f0a0000;
        public static final int close_img_button=0x7f0a0007;
        public static final int layout_main=0x7f0a0033;
        public static final int mapview=0x7f0a0029;
    }
    public static final class layout {
        public static final int balloon_map_overlay=0x7f030000;
        public static final int comment=0x7f030001;
        public static final int main=0x7f030002;
        public static final int neighbourhoods=0x7f030003;
        public static final int site_details=0x7f030004;
        public static final int sites=0x7f030005;
        public static final int sites_list_adapter=0x7f030006;
        public static final int sites_map=0x7f030007;
        public static final int tips=0x7f030008;
    }
    public static final class menu {
        public static final int main_menu=0x7f090000;
        public static final int sites_list_menu=0x7f090001;
        public static final int sites_map_menu=0x7f090002;
    }
    public static final class raw {
        public static final int tips=0x7f050000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int get_directions=0x7f060001;
        public static final int loading_database=0x7f060002;
        public static final int localized=0x7f060003;
        public static final int m_geolocation=0x7f06000d;
        public static final int m_preferences=0x7f06000c;
        public static final int map_mode_button=0x7f060004;
        public static final int menu_list=0x7f060006;
        public static final int menu_mapmode=0x7f060005;
        public static final int mm_eating_and_drinking=0x7f060007;
        public static final int mm_places_to_stay=0x7f060008;
        public static final int mm_shopping=0x7f060009;
        public static final int mm_things_to_do=0x7f06000a;
        public static final int mm_travel_tips=0x7f06000b;
        public static final int n_te_01=0x7f060011;
        public static final int n_te_02=0x7f060013;
        public static final int n_te_03=0x7f060015;
        public static final int n_te_04=0x7f060017;
        public static final int n_te_05=0x7f060019;
        public static final int n_te_06=0x7f06001b;
        public static final int n_te_07=0x7f06001d;
        public static final int n_te_08=0x7f06001f;
        public static final int n_te_09=0x7f060021;
        public static final int n_te_10=0x7f060023;
        public static final int n_te_11=0x7f060025;
        public static final int n_te_12=0x7f060027;
        public static final int n_te_13=0x7f060029;
        public static final int n_te_14=0x7f06002b;
        public static final int n_te_15=0x7f06002d;
        public static final int n_ti_01=0x7f060010;
        public static final int n_ti_02=0x7f060012;
        public static final int n_ti_03=0x7f060014;
        public static final int n_ti_04=0x7f060016;
        public static final int n_ti_05=0x7f060018;
        public static final int n_ti_06=0x7f06001a;
        public static final int n_ti_07=0x7f06001c;
        public static final int n_ti_08=0x7f06001e;
        public static final int n_ti_09=0x7f060020;
        public static final int n_ti_10=0x7f060022;
        public static final int n_ti_11=0x7f060024;
        public static final int n_ti_12=0x7f060026;
        public static final int n_ti_13=0x7f060028;
        public static final int n_ti_14=0x7f06002a;
        public static final int n_ti_15=0x7f06002c;
        public static final int neighbourhoods=0x7f06000e;
        public static final int neighbourhoods_02=0x7f06000f;
        public static final int no_internet_access=0x7f06002e;
        public static final int p_internet_on=0x7f060031;
        public static final int p_send_stats=0x7f060032;
        public static final int p_send_stats_summary=0x7f060033;
        public static final int p_stats=0x7f060034;
        public static final int posted_by=0x7f060030;
        public static final int says=0x7f060035;
        public static final int tips_text=0x7f060036;
        public static final int tips_title=0x7f060037;
        public static final int title_main=0x7f06002f;
        public static final int useful_tips=0x7f060038;
        public static final int working=0x7f060039;
        public static final int you_are_in=0x7f06003a;
    }
    public static final class style {
        public static final int AddressText=0x7f070004;
        public static final int DetailsTitle=0x7f070003;
        public static final int MainButton=0x7f070000;
        public static final int NewDialog=0x7f070005;
        public static final int TipsText=0x7f070002;
        public static final int TipsTitle=0x7f070001;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
    }
}
