package com.jalbero.mobileplatform.sdk;

public final class R {
    private R() {}

    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070053;
        public static final int activity_vertical_margin=0x7f070054;
        private dimen() {}
    }

    public static final class id {
        public static final int action_settings=0x7f090071;
        public static final int button1=0x7f0900eb;
        public static final int textView1=0x7f0904c8;
        private id() {}
    }

    public static final class layout {
        public static final int activity_main=0x7f0c0058;
        private layout() {}
    }

    public static final class menu {
        public static final int main=0x7f0d0004;
        private menu() {}
    }

    public static final class string {
        public static final int action_settings=0x7f100084;
        public static final int app_name=0x7f1000a6;
        public static final int hello_world=0x7f100212;
        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme=0x7f11000b;
        public static final int AppTheme=0x7f11000d;
        private style() {}
    }
}
