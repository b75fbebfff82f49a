package com.tortavio.dogpiano;

public final class R {
    private R() {
    }

    public static final class color {
        public static int ad_piano=2131034139;
        public static int apps_text_color=2131034142;
        public static int black=2131034147;
        public static int ic_launcher_background=2131034225;
        public static int link_color=2131034226;
        public static int material_color_accent=2131034642;
        public static int material_color_primary=2131034643;
        public static int material_color_primary_dark=2131034644;
        public static int purple_200=2131034864;
        public static int purple_500=2131034865;
        public static int purple_700=2131034866;
        public static int rate_text_color=2131034867;
        public static int teal_200=2131034880;
        public static int teal_700=2131034881;
        public static int text_color=2131034882;
        public static int welcome_screen=2131034887;
        public static int white=2131034888;
        private color() {
        }
    }
    public static final class dimen {
        public static int ad_height_narrow=2131099729;
        public static int apps_button_margin=2131099731;
        public static int apps_layout_height=2131099732;
        public static int apps_text_size=2131099733;
        public static int apps_text_size_tab=2131099734;
        public static int apps_top_margin=2131099735;
        public static int apps_top_margin_tab=2131099736;
        public static int button_size=2131099739;
        public static int margin_too_tip=2131100177;
        public static int padding_too_tip=2131100426;
        public static int small_text_size=2131100434;
        public static int small_text_size_tab=2131100435;
        public static int text_size=2131100436;
        public static int text_size_tab=2131100437;
        public static int text_top_margin=2131100438;
        public static int text_top_margin_tab=2131100439;
        public static int tool_tip_offset=2131100440;
        public static int widgets_top_margin=2131100449;
        public static int widgets_top_margin_long=2131100450;
        private dimen() {
        }
    }
    public static final class drawable {
        public static int adown=2131165305;
        public static int asdown=2131165306;
        public static int asup=2131165307;
        public static int aup=2131165308;
        public static int bdown=2131165311;
        public static int bgshape=2131165312;
        public static int bup=2131165321;
        public static int cdown=2131165322;
        public static int csdown=2131165342;
        public static int csup=2131165343;
        public static int cup=2131165344;
        public static int ddown=2131165345;
        public static int dogfirst=2131165351;
        public static int dsdown=2131165352;
        public static int dsup=2131165353;
        public static int dup=2131165354;
        public static int edown=2131165355;
        public static int eup=2131165356;
        public static int fdown=2131165357;
        public static int firstscreen1=2131165358;
        public static int firstscreen2=2131165359;
        public static int fsdown=2131165360;
        public static int fsup=2131165361;
        public static int fup=2131165362;
        public static int gdown=2131165363;
        public static int gsdown=2131165366;
        public static int gsup=2131165367;
        public static int gup=2131165368;
        public static int ic_launcher_background=2131165380;
        public static int ic_launcher_foreground=2131165381;
        public static int icon=2131165390;
        public static int paw2=2131165463;
        public static int paw21=2131165464;
        public static int paw3=2131165465;
        public static int tool_tip=2131165468;
        private drawable() {
        }
    }
    public static final class id {
        public static int action_gdpr_compliance=2131230781;
        public static int adLayout=2131230791;
        public static int adManagerAdView=2131230792;
        public static int backgroundLayout=2131230814;
        public static int consent=2131230857;
        public static int imageView1=2131230960;
        public static int imageView2=2131230961;
        public static int interButton=2131230967;
        public static int privacy_policy=2131231091;
        public static int progressBar=2131231092;
        public static int rl_custom_layout=2131231105;
        public static int sbutton=2131231112;
        public static int textView=2131231210;
        public static int tv=2131231236;
        public static int welcomeText=2131231251;
        private id() {
        }
    }
    public static final class layout {
        public static int activity_main=2131427356;
        public static int activity_main_java=2131427357;
        public static int activity_main_kotlin=2131427358;
        public static int consent=2131427362;
        public static int first_screen=2131427380;
        public static int popup_tool_tip=2131427441;
        private layout() {
        }
    }
    public static final class menu {
        public static int main=2131558400;
        private menu() {
        }
    }
    public static final class mipmap {
        public static int ic_launcher=2131623936;
        public static int ic_launcher_foreground=2131623937;
        public static int ic_launcher_round=2131623938;
        private mipmap() {
        }
    }
    public static final class raw {
        public static int a=2131755008;
        public static int a1=2131755009;
        public static int a2=2131755010;
        public static int as=2131755011;
        public static int as1=2131755012;
        public static int as2=2131755013;
        public static int b=2131755014;
        public static int b1=2131755015;
        public static int b2=2131755016;
        public static int c=2131755017;
        public static int c1=2131755018;
        public static int c2=2131755019;
        public static int cs=2131755020;
        public static int cs1=2131755021;
        public static int cs2=2131755022;
        public static int d=2131755023;
        public static int d1=2131755024;
        public static int d2=2131755025;
        public static int ds=2131755026;
        public static int ds1=2131755027;
        public static int ds2=2131755028;
        public static int e=2131755029;
        public static int e1=2131755030;
        public static int e2=2131755031;
        public static int f=2131755032;
        public static int f1=2131755033;
        public static int f2=2131755034;
        public static int fs=2131755036;
        public static int fs1=2131755037;
        public static int fs2=2131755038;
        public static int g=2131755039;
        public static int g1=2131755040;
        public static int g2=2131755041;
        public static int gs=2131755042;
        public static int gs1=2131755043;
        public static int gs2=2131755044;
        private raw() {
        }
    }
    public static final class string {
        public static int app_name=2131820572;
        public static int cannot_open_image=2131820587;
        public static int com_google_firebase_crashlytics_mapping_file_id=2131820595;
        public static int consent_dialog_message=2131820614;
        public static int consent_dialog_title=2131820615;
        public static int gcm_defaultSenderId=2131820632;
        public static int gdpr=2131820633;
        public static int gdpr_compliance=2131820634;
        public static int google_api_key=2131820635;
        public static int google_app_id=2131820636;
        public static int google_crash_reporting_api_key=2131820637;
        public static int google_storage_bucket=2131820638;
        public static int no_such_activity=2131820747;
        public static int offline_dialog_message=2131820754;
        public static int privacy_policy=2131820769;
        public static int project_id=2131820770;
        public static int start_text=2131820787;
        public static int tool_tip=2131820793;
        public static int welcome_message=2131820797;
        private string() {
        }
    }
    public static final class style {
        public static int AppBaseTheme=2131886089;
        public static int AppTheme=2131886090;
        public static int Theme_Base=2131886653;
        private style() {
        }
    }
    public static final class xml {
        public static int backup_rules=2132017152;
        public static int data_extraction_rules=2132017153;
        public static int file_paths=2132017154;
        public static int global_tracker=2132017155;
        private xml() {
        }
    }
}
