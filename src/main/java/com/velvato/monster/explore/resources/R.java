package com.velvato.monster.explore.resources;

public final class R {
	
    public static final class style {        
    	public static final int ZalleRen_DemoLogin_Dialog = 0x7f060001;   
    }


    public static final class string {
		public static final int  app_name= 0x7f050000;
		public static final int  hy_CreateRole= 0x7f050002;
		public static final int  hy_exit_button_txt= 0x7f050003;
		public static final int  hy_hello_world= 0x7f050004;
		public static final int  hy_help_tips= 0x7f050005;
		public static final int  hy_levelUp= 0x7f050006;
		public static final int  hy_logoff_button_txt= 0x7f050007;
		public static final int  hy_logon_button_txt= 0x7f050008;
		public static final int  hy_menu_settings= 0x7f050009;
		public static final int  hy_pay_button_txt= 0x7f05000a;
		public static final int  hy_up_role_button_txt= 0x7f05000b;
		public static final int  mole_hy_appid= 0x7f05000c;
    }

    public static final class layout {
		public static final int  hy_demo_activity= 0x7f030000;
		public static final int  hy_demo_login_activity= 0x7f030001;
		public static final int  hy_demo_login_more_account_listview= 0x7f030002;
		public static final int  zalleren_activity= 0x7f030003;
    }
    
    public static final class id {
		public static final int check_qqvip_button = 0x7f020000;
		public static final int  demo_line= 0x7f020001;
		public static final int  demo_title= 0x7f020002;
		public static final int exit_button = 0x7f020003;
		public static final int  hy_btn1= 0x7f020004;
		public static final int  hy_btn2= 0x7f020005;
		public static final int  hy_btn3= 0x7f020006;
		public static final int  hy_demo_delect_account= 0x7f020007;
		public static final int  hy_demo_edit_user= 0x7f020008;
		public static final int  hy_demo_login_account_list= 0x7f020009;
		public static final int  hy_demo_login_account_more_btn= 0x7f02000a;
		public static final int  hy_demo_login_btn= 0x7f02000b;
		public static final int  hy_dialog_title_layout= 0x7f02000c;
		public static final int login_button = 0x7f02000d;
		public static final int logout_button = 0x7f02000e;
        public static final int open_qqvip_button = 0x7f02000f;
		public static final int pay_button = 0x7f020010;
		public static final int pay_name = 0x7f020011;
		public static final int up_role_button = 0x7f020012;
        public static final int user_info_text = 0x7f020013;
		public static final int  version_title= 0x7f020014;
    }

	public static final class drawable {
		public static final int  hy_demo_account_delect= 0x7f010001;
		public static final int  hy_demo_account_login= 0x7f010002;
		public static final int  hy_demo_account_more= 0x7f010003;
		public static final int  hy_demo_edittext_normal_bg= 0x7f010006;
		public static final int  hy_demo_float_dark= 0x7f010007;
		public static final int  hy_demo_float_dark_left= 0x7f010008;
		public static final int  hy_demo_float_dark_right= 0x7f010009;
		public static final int  hy_demo_float_light= 0x7f01000a;
		public static final int  hy_demo_float_no_transparent= 0x7f01000b;
		public static final int  hy_demo_login_btn_bg= 0x7f01000c;
		public static final int  hy_demo_activity_bg= 0x7f010004;
		public static final int  hy_demo_edittext_bg= 0x7f010005;
        public static final int ic_launcher = 0x7f01000d;

    }
}
