package com.lanletra;

public final class R {
    private R() {
    }
    public static final class layout {
        public static int activity_call_incoming = 0x7f0d001c;
        public static int custom_ingcoming_call_rn = 0x7f0d0022;

        private layout() {
        }
    }
    public static final class drawable {
        public static int ic_answer = 0x7f0800f0;
        public static int ic_avatar_default = 0x7f0800f3;
        public static int ic_decline = 0x7f0800fc;
        public static int ic_launcher_background = 0x7f080101;
        public static int ic_launcher_foreground = 0x7f080102;
        public static int splash_screen_background = 0x7f0801b2;

        private drawable() {
        }
    }
    public static final class color {
        public static int background = 0x7f06001d;
        public static int colorAccent = 0x7f060033;
        public static int notification_action_accept = 0x7f0603b6;
        public static int notification_action_decline = 0x7f0603b8;
        public static int primary_dark = 0x7f0603bc;

        private color() {
        }
    }
    public static final class string {
        public static int accept = 0x7f13001b;
        public static int decline = 0x7f13006a;

        private string() {
        }
    }
    public static final class id {
        public static int ivAcceptCall = 0x7f0a015a;
        public static int ivAvatar = 0x7f0a015b;
        public static int ivDeclineCall = 0x7f0a015c;
        public static int lnAcceptCall = 0x7f0a016c;
        public static int lnDeclineCall = 0x7f0a016d;
        public static int reactNativeFragment = 0x7f0a01f4;
        public static int tvAccept = 0x7f0a028b;
        public static int tvDecline = 0x7f0a028c;
        public static int tvInfo = 0x7f0a028d;
        public static int tvName = 0x7f0a028e;

        private id() {
        }
    }
}
