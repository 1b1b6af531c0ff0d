package com.umeng.socialize.core;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int umeng_socialize_back_icon = 2131166017;
        public static final int umeng_socialize_btn_bg = 2131166018;
        public static final int umeng_socialize_copy = 2131166019;
        public static final int umeng_socialize_copyurl = 2131166020;
        public static final int umeng_socialize_delete = 2131166021;
        public static final int umeng_socialize_edit_bg = 2131166022;
        public static final int umeng_socialize_menu_default = 2131166024;
        public static final int umeng_socialize_more = 2131166025;
        public static final int umeng_socialize_share_music = 2131166028;
        public static final int umeng_socialize_share_video = 2131166029;
        public static final int umeng_socialize_share_web = 2131166030;
    }

    public static final class id {
        private id() {
        }

        public static final int root = 2131231493;
        public static final int socialize_image_view = 2131231556;
        public static final int socialize_text_view = 2131231557;
        public static final int umeng_back = 2131232422;
        public static final int umeng_del = 2131232423;
        public static final int umeng_image_edge = 2131232424;
        public static final int umeng_share_btn = 2131232425;
        public static final int umeng_share_icon = 2131232426;
        public static final int umeng_socialize_follow = 2131232427;
        public static final int umeng_socialize_follow_check = 2131232428;
        public static final int umeng_socialize_share_bottom_area = 2131232429;
        public static final int umeng_socialize_share_edittext = 2131232430;
        public static final int umeng_socialize_share_titlebar = 2131232431;
        public static final int umeng_socialize_share_word_num = 2131232432;
        public static final int umeng_socialize_titlebar = 2131232433;
        public static final int umeng_title = 2131232434;
        public static final int umeng_web_title = 2131232435;
        public static final int webView = 2131232486;
        public static final int progress_bar_parent = 2131231451;
    }

    public static final class layout {
        private layout() {
        }

        public static final int umeng_socialize_share = 2131427789;

        public static final int socialize_share_menu_item = 2131427606;
        public static final int umeng_socialize_oauth_dialog = 2131427788;
    }

    public static final class string {
        private string() {
        }

        public static final int umeng_socialize_sharetodouban = 2131690006;
        public static final int umeng_socialize_sharetolinkin = 2131690007;
        public static final int umeng_socialize_sharetorenren = 2131690008;
        public static final int umeng_socialize_sharetosina = 2131690009;
        public static final int umeng_socialize_sharetotencent = 2131690010;
        public static final int umeng_socialize_sharetotwitter = 2131690011;
    }

    public static final class style {
        private style() {
        }

        public static final int Theme_UMDefault = 2131755451;
        public static final int umeng_socialize_popup_dialog = 2131755640;
    }
}
