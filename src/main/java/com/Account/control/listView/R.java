package com.Account.control.listView;

public final class R {
    public static final class color {
        public static final int shadow_end = 0x7f0b006a;
        public static final int shadow_start = 0x7f0b006b;

    }

    public static final class dimen {
        public static final int shadow_size = 0x7f0602c7;
    }

    public static final class drawable {
        public static final int bg_table_color1 = 0x7f020043;
        public static final int bg_table_color2 = 0x7f020044;
        public static final int bg_table_family = 0x7f020045;
        public static final int bg_table_footer = 0x7f020046;
        public static final int bg_table_footer1 = 0x7f020047;
        public static final int bg_table_header = 0x7f020048;
        public static final int bg_table_total_color = 0x7f020049;
        public static final int separator_table = 0x7f0200b5;
        public static final int separator_table_first = 0x7f0200b6;
        public static final int separator_table_header = 0x7f0200b7;
        public static final int separator_table_header_first = 0x7f0200b8;
        public static final int shadow_bottom = 0x7f0200ba;
        public static final int shadow_left = 0x7f0200bb;
        public static final int shadow_right = 0x7f0200bc;
        public static final int shadow_top = 0x7f0200bd;
    }

    public static final class id {
        public static final int tag_column = 0x7f0c0008;
        public static final int tag_row = 0x7f0c0009;
        public static final int tag_type_view = 0x7f0c000a;
        public static final int txtFooter = 0x7f0c0102;
        public static final int txtHeader = 0x7f0c0103;
        public static final int txtNewsSource = 0x7f0c0122;
    }

    public static final class layout {
        public static final int item_table = 0x7f03003e;
        public static final int item_table_family = 0x7f03003f;
        public static final int item_table_first = 0x7f030040;
        public static final int item_table_footer = 0x7f030041;
        public static final int item_table_footer_first = 0x7f030042;
        public static final int item_table_header = 0x7f030043;
        public static final int item_table_header_first = 0x7f030044;
        public static final int news_list_item = 0x7f03004f;
    }
}
