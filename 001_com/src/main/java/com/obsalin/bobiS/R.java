package com.obsalin.bobiS;

public final class R {
    public static final class anim {
        public static final int top_to_bottom=0x7f050000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int TextColorBlack=0x7f080000;
        public static final int TextColorGray=0x7f080002;
        public static final int TextColorWhite=0x7f080001;
        public static final int ToastBgColor=0x7f080003;
        public static final int bgColor=0x7f080008;
        public static final int btnColor=0x7f080004;
        public static final int dialog_tiltle_blue=0x7f08000e;
        public static final int downLoadBackFocus=0x7f08000c;
        public static final int downLoadBackNomal=0x7f08000b;
        public static final int downLoadBackPressed=0x7f08000d;
        public static final int downLoadTextNomal=0x7f080009;
        public static final int downLoadTextPressed=0x7f08000a;
        public static final int opaque_blue=0x7f08000f;
        public static final int secondbtntextColor=0x7f080006;
        public static final int textColorforCheckBox=0x7f080007;
        public static final int textColorforItemTitle=0x7f080005;
    }
    public static final class dimen {
        public static final int btn_radius=0x7f0b0000;
    }
    public static final class drawable {
        public static final int air_72px_mobile_eula=0x7f020000;
        public static final int banner=0x7f020001;
        public static final int bg_agree_normal=0x7f020002;
        public static final int bg_agree_pressed=0x7f020003;
        public static final int bg_agree_selector=0x7f020004;
        public static final int bg_cancel_normal=0x7f020005;
        public static final int bg_cancel_pressed=0x7f020006;
        public static final int bg_cancel_selector=0x7f020007;
        public static final int bolang=0x7f020008;
        public static final int border_bottom=0x7f020009;
        public static final int close=0x7f02000a;
        public static final int dialog_background_raidus_15=0x7f02000b;
        public static final int dialog_bg_click=0x7f02000c;
        public static final int dialog_bg_normal=0x7f02000d;
        public static final int dialog_button_colorlist=0x7f02000e;
        public static final int dialog_button_submit=0x7f02000f;
        public static final int dialog_cut_line=0x7f020010;
        public static final int dialog_split_h=0x7f020011;
        public static final int dialog_split_v=0x7f020012;
        public static final int elm=0x7f020013;
        public static final int home=0x7f020014;
        public static final int ic_launcher=0x7f020015;
        public static final int icon=0x7f020016;
        public static final int inte=0x7f020017;
        public static final int inte_jd=0x7f020018;
        public static final int inte_nike=0x7f020019;
        public static final int jd=0x7f02001a;
        public static final int mp_warning_32x32_n=0x7f02001b;
        public static final int nike=0x7f02001c;
        public static final int ouya_icon=0x7f02001d;
        public static final int popup_bg=0x7f02001e;
        public static final int refresh=0x7f02001f;
        public static final int refresh_button=0x7f020020;
        public static final int refresh_push=0x7f020021;
        public static final int title=0x7f020022;
        public static final int title_background=0x7f020023;
    }
    public static final class id {
        public static final int AlipayTitle=0x7f0c0003;
        public static final int CertificateDetails=0x7f0c0028;
        public static final int Footer=0x7f0c0027;
        public static final int Header=0x7f0c0021;
        public static final int Line1=0x7f0c0026;
        public static final int Line2=0x7f0c0029;
        public static final int NegativeButton=0x7f0c002c;
        public static final int NeutralButton=0x7f0c002b;
        public static final int PositiveButton=0x7f0c002d;
        public static final int ROW1=0x7f0c0022;
        public static final int ROW2=0x7f0c0024;
        public static final int ServerName=0x7f0c0025;
        public static final int TrustQuestion=0x7f0c002a;
        public static final int WarningImage=0x7f0c0023;
        public static final int adview=0x7f0c0000;
        public static final int bt_close=0x7f0c0009;
        public static final int bt_vip=0x7f0c002e;
        public static final int btn_refresh=0x7f0c0004;
        public static final int button_cancel=0x7f0c0020;
        public static final int button_ok=0x7f0c001f;
        public static final int caclebtn=0x7f0c0013;
        public static final int content=0x7f0c0012;
        public static final int dialog_button_group=0x7f0c000e;
        public static final int dialog_content_view=0x7f0c000d;
        public static final int dialog_divider=0x7f0c000b;
        public static final int dialog_message=0x7f0c000c;
        public static final int dialog_split_v=0x7f0c0010;
        public static final int dialog_title=0x7f0c000a;
        public static final int empty=0x7f0c001e;
        public static final int file_save_button=0x7f0c001b;
        public static final int file_save_label=0x7f0c001a;
        public static final int file_save_name=0x7f0c001c;
        public static final int file_save_panel=0x7f0c0019;
        public static final int filecheck=0x7f0c0017;
        public static final int filename=0x7f0c0015;
        public static final int filepath=0x7f0c0016;
        public static final int iv_ad=0x7f0c0007;
        public static final int left_button=0x7f0c000f;
        public static final int list=0x7f0c001d;
        public static final int mainView=0x7f0c0001;
        public static final int right_button=0x7f0c0011;
        public static final int rl_ad=0x7f0c0006;
        public static final int rl_container=0x7f0c0005;
        public static final int rl_intes=0x7f0c0018;
        public static final int succsebtn=0x7f0c0014;
        public static final int tv_ad=0x7f0c0008;
        public static final int webView=0x7f0c0002;
    }
    public static final class layout {
        public static final int activity_static_page=0x7f040000;
        public static final int activity_umeng_entry=0x7f040001;
        public static final int alipay=0x7f040002;
        public static final int alipay_title=0x7f040003;
        public static final int baidu_banner_ad=0x7f040004;
        public static final int banner_activity_layout=0x7f040005;
        public static final int dialog_alert=0x7f040006;
        public static final int diaologlayout=0x7f040007;
        public static final int expandable_chooser_row=0x7f040008;
        public static final int expandable_multiple_chooser_row=0x7f040009;
        public static final int interstitial_activity_layout=0x7f04000a;
        public static final int main=0x7f04000b;
        public static final int multiple_file_selection_panel=0x7f04000c;
        public static final int ssl_certificate_warning=0x7f04000d;
        public static final int vipdialog=0x7f04000e;
    }
    public static final class mipmap {
        public static final int icon=0x7f030000;
    }
    public static final class raw {
        public static final int adobelogo=0x7f070000;
        public static final int debugger=0x7f070001;
        public static final int debuginfo=0x7f070002;
        public static final int icon=0x7f070003;
        public static final int mms_cfg=0x7f070004;
        public static final int rgba8888=0x7f070005;
        public static final int ss_cfg=0x7f070006;
        public static final int ss_sgn=0x7f070007;
        public static final int startga=0x7f070008;
    }
    public static final class string {
        public static final int IDA_APP_DEBUGGER_TIMEOUT_INFO=0x7f09001d;
        public static final int IDA_APP_UNABLE_LISTEN_ERROR=0x7f09001b;
        public static final int IDA_APP_WAITING_DEBUGGER_TITLE=0x7f09001a;
        public static final int IDA_APP_WAITING_DEBUGGER_WARNING=0x7f09001c;
        public static final int IDA_CERTIFICATE_DETAILS=0x7f09003f;
        public static final int IDA_CURL_INTERFACE_ALLSESS=0x7f090039;
        public static final int IDA_CURL_INTERFACE_CERTIFICATE_DETAILS_TITLE=0x7f09003e;
        public static final int IDA_CURL_INTERFACE_CNAME_MSG=0x7f09003c;
        public static final int IDA_CURL_INTERFACE_NOSESS=0x7f090036;
        public static final int IDA_CURL_INTERFACE_OK=0x7f090037;
        public static final int IDA_CURL_INTERFACE_SERVER=0x7f09003a;
        public static final int IDA_CURL_INTERFACE_TRUSTSER=0x7f09003b;
        public static final int IDA_CURL_INTERFACE_UNVERSER_2=0x7f090038;
        public static final int IDA_CURL_INTERFACE_VIEW_CERT=0x7f09003d;
        public static final int IDA_CURL_SSL_SECURITY_WARNING=0x7f090034;
        public static final int IDA_CURL_INTERFACE_THISSESS=0x7f090035;
        public static final int app_name=0x7f09000e;
        public static final int app_version=0x7f09001e;
        public static final int application_name=0x7f090014;
        public static final int audio_files=0x7f090024;
        public static final int button_cancel=0x7f090016;
        public static final int button_continue=0x7f090017;
        public static final int button_exit=0x7f090020;
        public static final int button_install=0x7f09001f;
        public static final int button_install_air_from_playstore=0x7f090032;
        public static final int button_no=0x7f090019;
        public static final int button_ok=0x7f090027;
        public static final int button_yes=0x7f090018;
        public static final int cancel=0x7f090002;
        public static final int cancel_install_alipay=0x7f090009;
        public static final int cancel_install_msp=0x7f090008;
        public static final int close=0x7f090013;
        public static final int confirm_title=0x7f090000;
        public static final int content_description_icon=0x7f090003;
        public static final int download=0x7f090006;
        public static final int download_fail=0x7f090007;
        public static final int empty_file_list=0x7f090028;
        public static final int ensure=0x7f090001;
        public static final int file_download=0x7f090022;
        public static final int file_save_as=0x7f090021;
        public static final int file_upload=0x7f090023;
        public static final int flash_browser_plugin=0x7f090015;
        public static final int hello=0x7f09000d;
        public static final int image_files=0x7f090025;
        public static final int install_alipay=0x7f09000c;
        public static final int install_msp=0x7f09000b;
        public static final int lbl1=0x7f09000f;
        public static final int lbl2=0x7f090010;
        public static final int privacy_policy_content=0x7f090011;
        public static final int processing=0x7f090005;
        public static final int redo=0x7f09000a;
        public static final int refresh=0x7f090004;
        public static final int text_air_missing_header=0x7f090030;
        public static final int text_air_missing_text=0x7f090031;
        public static final int text_dont_show_again=0x7f090033;
        public static final int text_gamepreview_loading=0x7f09002d;
        public static final int text_gamepreview_loading_error=0x7f09002e;
        public static final int text_install_gamepreview_app=0x7f09002f;
        public static final int text_install_runtime=0x7f09002b;
        public static final int text_runtime_on_external_storage=0x7f09002c;
        public static final int text_runtime_required=0x7f09002a;
        public static final int title_adobe_air=0x7f090029;
        public static final int vip=0x7f090012;
        public static final int video_files=0x7f090026;
    }
    public static final class style {
        public static final int AlertDialog=0x7f0a0002;
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int Theme_NoShadow=0x7f0a0005;
        public static final int button=0x7f0a0003;
        public static final int dialog=0x7f0a0004;
    }
    public static final class xml {
        public static final int file_provider_paths=0x7f060000;
        public static final int provider_paths=0x7f060001;
    }
}
