package com.telbelix.client;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static final int app_name=0x7f0d001f;
        public static final int hello_world=0x7f0d00a7;
        public static final int menu_settings=0x7f0d00a9;
        public static final int title_activity_main=0x7f0d00ed;
    }

    public static final class style {
        private style() {}
        public static final int AppTheme=0x7f0e0008;

    }

    public static final class mipmap {
        private mipmap() {}
        public static final int ic_melbetec=0x7f0c0001;
    }

    public static final class layout {
        private layout() {}
        public static final int activity_main=0x7f0a001d;
    }

    public static final class id {
        private id() {}
        public static final int btn_login=0x7f080038;

        public static final int btn_logout=0x7f080039;
        public static final int btn_multi=0x7f08003c;

        public static final int btn_single=0x7f080045;

        public static final int btn_single_rows=0x7f080046;

        public static final int textView1=0x7f080126;

    }

}
