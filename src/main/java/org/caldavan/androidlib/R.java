package org.caldavan.androidlib;

public final class R {
    private R() {}

    public static final class bool {
        public static final int isLargeScreen = 0x7f050003;
    private bool() {}
  }

  public static final class drawable {
    public static final int file_back = 0x7f0800cf;
    private drawable() {}
  }

  public static final class id {
    public static final int browser = 0x7f0900b0;
    public static final int btn_back = 0x7f0900ca;
    public static final int lay_title = 0x7f0902a2;
    public static final int layout_toolbar_doc = 0x7f0902fb;
    public static final int my_title_doc = 0x7f09036c;
    public static final int progress_determinate = 0x7f0903c1;
    public static final int progress_dialog_text = 0x7f0903c2;
    public static final int progress_indeterminate = 0x7f0903c4;
    public static final int ratingBar = 0x7f0903e3;
    public static final int slide_show_webView = 0x7f09046b;
    public static final int textView2 = 0x7f0904d3;
    public static final int text_right_doc = 0x7f0904f2;
    private id() {}
  }

  public static final class layout {
    public static final int lolib_activity_main = 0x7f0c00df;
    public static final int lolib_activity_slide_show = 0x7f0c00e0;
    public static final int lolib_dialog_loading = 0x7f0c00e1;
    public static final int rate_app_layout = 0x7f0c011c;
    private layout() {}
  }

  public static final class string {
    public static final int app_name = 0x7f1000a6;
    public static final int ask_for_convert_odf = 0x7f1000d2;
    public static final int ask_for_copy = 0x7f1000d3;
    public static final int cannot_open_file_chooser = 0x7f100108;
    public static final int cant_open_the_document = 0x7f100109;
    public static final int convert_odf_message = 0x7f100166;
    public static final int edit_copy = 0x7f1001bc;
    public static final int exiting = 0x7f1001de;
    public static final int failed_to_insert_image = 0x7f1001e6;
    public static final int failed_to_load_file = 0x7f1001e7;
    public static final int filePathError = 0x7f1001eb;
    public static final int file_chromeos_read_only = 0x7f1001ed;
    public static final int later = 0x7f100264;
    public static final int loading = 0x7f10026d;
    public static final int preparing_for_the_first_start_after_an_update = 0x7f10034f;
    public static final int rate_now = 0x7f100390;
    public static final int rate_our_app_text = 0x7f100391;
    public static final int rate_our_app_title = 0x7f100392;
    public static final int restarting = 0x7f1003bd;
    public static final int share = 0x7f100405;
    public static final int shareDFile = 0x7f100406;
    public static final int storage_permission_required = 0x7f100428;
    public static final int temp_file_saving_disabled = 0x7f100434;
    public static final int use_odf = 0x7f10047c;
    public static final int use_text = 0x7f10047d;
    public static final int view_only = 0x7f100493;
    private string() {}
  }
}
