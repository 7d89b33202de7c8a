package com.example.tdxjyframingmodule;

public final class R {
    public static final class anim {
        public static final int selezzsz_popupwindow_in=0x7f040021;
        public static final int selezzsz_popupwindow_out=0x7f040022;      
    }
    public static final class attr {
    }
    public static final class color {
    }
    public static final class dimen {
    }
    public static final class string {
        public static final int app_name=0x7f07001d;
    }
    public static final class style {
        public static final int selezzsz_popupwindow_style=0x7f0a018f;
    }
    public static final class styleable {
    }
}
