package com.igexin.sdk;

public final class R {

	    public static final class id {
        public static final int app_name_title=0x7f0e0136;
        public static final int m_background=0x7f0e0135;
        public static final int app_logo=0x7f0e0137;
        public static final int app_logo_province=0x7f0e0138;
        public static final int app_name=0x7f0e0139;
        public static final int app_version=0x7f0e013a;
        public static final int app_size=0x7f0e013b;
        public static final int app_need_size=0x7f0e013c;
        public static final int app_progress=0x7f0e013d;
        public static final int click_upload=0x7f0e013e;
        
        public static final int upload_status=0x7f0e013f;
        public static final int update=0x7f0e0140;
        public static final int update_msg=0x7f0e0141;
        public static final int update_msg1=0x7f0e0142;
        public static final int update_msg2=0x7f0e0143;
        
        public static final int down_click_linearLayout=0x7f0e0144;
        public static final int click_down=0x7f0e0149;
        public static final int click_down_img=0x7f0e014a;
        
        public static final int manage_app=0x7f0e0146;
        public static final int wifi_download=0x7f0e0147;
        public static final int other_operation=0x7f0e0145;
        public static final int next_time=0x7f0e0148;
        public static final int close=0x7f0e0165;
        
        public static final int maybe=0x7f0e014b;
        public static final int maybe_list=0x7f0e014c;
        public static final int recommend_lin1=0x7f0e014d;
        public static final int recommend_logo1=0x7f0e014e;
        public static final int recommend_pro1=0x7f0e0150;
        public static final int status1=0x7f0e0151;
        public static final int recommend1=0x7f0e0152;
        public static final int rec_install1=0x7f0e014f;
        
        public static final int recommend_lin2=0x7f0e0153;
        public static final int recommend_logo2=0x7f0e0154;
        public static final int recommend_pro2=0x7f0e0156;
        public static final int status2=0x7f0e0157;
        public static final int recommend2=0x7f0e0158;
        public static final int rec_install2=0x7f0e0155;
        
        public static final int recommend_lin3=0x7f0e0159;
        public static final int recommend_logo3=0x7f0e015a;
        public static final int recommend_pro3=0x7f0e015c;
        public static final int status3=0x7f0e015d;
        public static final int recommend3=0x7f0e015e;
        public static final int rec_install3=0x7f0e015b;
        
        public static final int recommend_lin4=0x7f0e015f;
        public static final int recommend_logo4=0x7f0e0160;
        public static final int recommend_pro4=0x7f0e0162;
        public static final int status4=0x7f0e0163;
        public static final int recommend4=0x7f0e0164;
        public static final int rec_install4=0x7f0e0161;

        public static final int getui_bigview_expanded=0x7f0e0116;
        public static final int getui_bigview_banner=0x7f0e0117;
        public static final int getui_notification_headsup=0x7f0e0118;
        public static final int getui_headsup_banner=0x7f0e0119;
        public static final int getui_icon_headsup=0x7f0e011b;
        public static final int getui_title_headsup=0x7f0e011c;
        public static final int getui_time_headsup=0x7f0e011d;
        public static final int getui_message_headsup=0x7f0e011e;
        public static final int getui_big_imageView_headsup=0x7f0e011f;
        public static final int getui_big_imageView_headsup2=0x7f0e011a;
        public static final int getui_big_text_headsup=0x7f0e0120;

        public static final int getui_big_defaultView=0x7f0e0122;
        public static final int getui_big_default_Content=0x7f0e0121;

        public static final int getui_big_notification_date=0x7f0e0124;
        public static final int getui_big_notification_icon=0x7f0e0123;
        public static final int getui_big_notification_icon2=0x7f0e0125;

        public static final int getui_big_notification=0x7f0e0126;
        public static final int getui_big_notification_title=0x7f0e0127;
        public static final int getui_big_notification_title_center=0x7f0e0128;
        public static final int getui_big_notification_content=0x7f0e0129;

        public static final int getui_big_bigview_defaultView=0x7f0e012a;
        public static final int getui_big_bigtext_defaultView=0x7f0e012b;

        public static final int getui_notification_bg=0x7f0e0108;
        public static final int getui_notification_date=0x7f0e010a;
        public static final int getui_notification_icon=0x7f0e0109;
        public static final int getui_notification_icon2=0x7f0e010b;

        public static final int getui_notification_style1=0x7f0e010c;
        public static final int getui_notification_style1_title=0x7f0e010d;
        public static final int getui_notification_style1_content=0x7f0e010e;


        
        public static final int getui_notification_style2=0x7f0e010f;
        public static final int getui_notification__style2_title=0x7f0e0110;
        public static final int getui_notification_style3=0x7f0e0111;
        public static final int getui_notification_style3_content=0x7f0e0112;

        public static final int getui_notification_style4=0x7f0e0113;
        public static final int getui_notification_download_content=0x7f0e0114;
        public static final int getui_notification_download_progressbar=0x7f0e0115;
        
        public static final int notification_background=0x7f0e0189;
        public static final int notification_layout=0x7f0e018a;
        public static final int notification_icon=0x7f0e018b;
        public static final int notification_name=0x7f0e018f;
        public static final int notification_version=0x7f0e0190;
        public static final int notification_fullsize=0x7f0e0192;
        public static final int notification_diffsize=0x7f0e0193;
        public static final int notification_right=0x7f0e018c;
        public static final int notification_right_left=0x7f0e018d;
        public static final int notification_right_top_left=0x7f0e018e;
        public static final int notification_right_under_left=0x7f0e0191;
        public static final int notification_update_icon=0x7f0e0194;
        public static final int notification_update_text=0x7f0e0195;
        
        public static final int download_layout = 0x7f0e0196;
        public static final int status = 0x7f0e0197;
        public static final int status_img = 0x7f0e0198;
        public static final int status_txt = 0x7f0e0199;
        public static final int download_app_name = 0x7f0e019a;
        public static final int download_app_version = 0x7f0e019b;
        public static final int downlaod_progress_horizontal = 0x7f0e019c;
        
        public static final int setup_layout = 0x7f0e019d;
        public static final int setup_icon = 0x7f0e01a1;
        public static final int setup_app_name = 0x7f0e019e;
        public static final int setup_app_version = 0x7f0e019f;
        public static final int setup_message = 0x7f0e01a0;
        public static final int setup_text = 0x7f0e01a2;
    }

    public static final class layout {
        public static final int increment_popup_dialog=0x7f04005d;
        public static final int getui_notification=0x7f040058;
        
        public static final int notification_inc=0x7f040079;
    }
}
