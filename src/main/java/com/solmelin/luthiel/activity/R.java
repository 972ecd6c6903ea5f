package com.solmelin.luthiel.activity;

public final class R {

    public static final class string {
        public static final int app_name=0x7f0800c0;
        public static final int com_crashlytics_android_build_id = 0x7f080150;
        
    }
    
    public static final class style{
        public static final int UnityThemeSelector=0x7f0b0023;
    }
    
    public static final class drawable{
        public static final int icon_silhouette=0x7f02014d;

    }

}
