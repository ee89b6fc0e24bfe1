/*
 * Integer resource ids grouped by kind: a menu, a layout and three view ids.
 */
package com.jalbero.mobileplatform.sdk;

public final class Resources2 {
    public static final class Menu2 {
        public static final int main = 0x7f100004;
    }
    public static final class Layout {
        public static final int activity_main = 0x7f030044;
    }
    public static final class Id {
        public static final int action_settings = 0x7f0e04ae;
        public static final int button1 = 0x7f0e0229;
        public static final int textView1 = 0x7f0e03b4;
    }
}
