package com.fenvabex.jni;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131624198;
        public static final int TextAppearance_Compat_Notification_Info = 2131624199;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131624200;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131624201;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131624202;
        public static final int TextAppearance_Compat_Notification_Media = 2131624203;
        public static final int TextAppearance_Compat_Notification_Time = 2131624204;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131624205;
        public static final int TextAppearance_Compat_Notification_Title = 2131624206;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131624207;
        public static final int Widget_Compat_NotificationActionContainer = 2131624315;
        public static final int Widget_Compat_NotificationActionText = 2131624316;
        public static final int Permission = 2131624118;
        public static final int Permission_Theme = 2131624119;
        public static final int Permission_Theme_Activity = 2131624120;
        public static final int Permission_Theme_Dialog = 2131624121;

        private style() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131361869;
        public static final int notification_action_tombstone = 2131361870;
        public static final int notification_media_action = 2131361871;
        public static final int notification_media_cancel_action = 2131361872;
        public static final int notification_template_big_media = 2131361873;
        public static final int notification_template_big_media_custom = 2131361874;
        public static final int notification_template_big_media_narrow = 2131361875;
        public static final int notification_template_big_media_narrow_custom = 2131361876;
        public static final int notification_template_custom_big = 2131361877;
        public static final int notification_template_icon_group = 2131361878;
        public static final int notification_template_lines_media = 2131361879;
        public static final int notification_template_media = 2131361880;
        public static final int notification_template_media_custom = 2131361881;
        public static final int notification_template_part_chronometer = 2131361882;
        public static final int notification_template_part_time = 2131361883;

        private layout() {
        }
    }

    public static final class id {
        public static final int action_container = 2131165234;
        public static final int action_divider = 2131165236;
        public static final int action_image = 2131165237;
        public static final int action_text = 2131165243;
        public static final int actions = 2131165244;
        public static final int async = 2131165255;
        public static final int blocking = 2131165262;
        public static final int chronometer = 2131165281;
        public static final int end_padder = 2131165307;
        public static final int forever = 2131165343;
        public static final int icon_group = 2131165414;
        public static final int info = 2131165442;
        public static final int italic = 2131165447;
        public static final int line1 = 2131165453;
        public static final int line3 = 2131165454;
        public static final int media_actions = 2131165459;
        public static final int normal = 2131165468;
        public static final int notification_background = 2131165469;
        public static final int notification_main_column = 2131165470;
        public static final int notification_main_column_container = 2131165471;
        public static final int right_icon = 2131165488;
        public static final int right_side = 2131165489;
        public static final int status_bar_latest_event_content = 2131165526;
        public static final int text = 2131165539;
        public static final int text2 = 2131165540;
        public static final int time = 2131165548;
        public static final int title = 2131165549;
        public static final int action0 = 2131165226;
        public static final int cancel_action = 2131165272;
        public static final int icon = 2131165412;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230722;
        public static final int status_bar_notification_info_maxnum = 2131230727;

        private integer() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034191;
        public static final int compat_button_inset_vertical_material = 2131034192;
        public static final int compat_button_padding_horizontal_material = 2131034193;
        public static final int compat_button_padding_vertical_material = 2131034194;
        public static final int compat_control_corner_material = 2131034195;
        public static final int notification_action_icon_size = 2131034313;
        public static final int notification_action_text_size = 2131034314;
        public static final int notification_big_circle_margin = 2131034315;
        public static final int notification_content_margin_start = 2131034316;
        public static final int notification_large_icon_height = 2131034317;
        public static final int notification_large_icon_width = 2131034318;
        public static final int notification_main_column_padding_top = 2131034319;
        public static final int notification_media_narrow_margin = 2131034320;
        public static final int notification_right_icon_size = 2131034321;
        public static final int notification_right_side_padding_top = 2131034322;
        public static final int notification_small_icon_background_padding = 2131034323;
        public static final int notification_small_icon_size_as_large = 2131034324;
        public static final int notification_subtext_size = 2131034325;
        public static final int notification_top_pad = 2131034326;
        public static final int notification_top_pad_large_text = 2131034327;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131099837;
        public static final int notification_bg = 2131099838;
        public static final int notification_bg_low = 2131099839;
        public static final int notification_bg_low_normal = 2131099840;
        public static final int notification_bg_low_pressed = 2131099841;
        public static final int notification_bg_normal = 2131099842;
        public static final int notification_bg_normal_pressed = 2131099843;
        public static final int notification_icon_background = 2131099844;
        public static final int notification_template_icon_bg = 2131099845;
        public static final int notification_template_icon_low_bg = 2131099846;
        public static final int notification_tile_bg = 2131099847;
        public static final int notify_panel_notification_icon_bg = 2131099848;

        private drawable() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968724;
        public static final int notification_icon_bg_color = 2130968725;
        public static final int notification_material_background_media_default_color = 2130968726;
        public static final int primary_text_default_material_dark = 2130968731;
        public static final int ripple_material_light = 2130968744;
        public static final int secondary_text_default_material_dark = 2130968745;
        public static final int secondary_text_default_material_light = 2130968746;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {
        }
    }

    public static final class string {
        public static final int dialog_button_cancel = 2131558480;
        public static final int dialog_button_continue = 2131558481;
        public static final int dialog_button_setting = 2131558483;
        public static final int dialog_title_permission_rationale = 2131558490;
        public static final int msg_permission_rationale = 2131558651;
        public static final int msg_permission_rationale_always_failed = 2131558652;
        public static final int permission_name_calendar = 2131558663;
        public static final int permission_name_camera = 2131558664;
        public static final int permission_name_contacts = 2131558665;
        public static final int permission_name_location = 2131558666;
        public static final int permission_name_microphone = 2131558667;
        public static final int permission_name_phone = 2131558668;
        public static final int permission_name_sensors = 2131558669;
        public static final int permission_name_sms = 2131558670;
        public static final int permission_name_storage = 2131558671;
        public static final int status_bar_notification_info_overflow = 2131558703;

        private string() {
        }
    }

    public static final class attr {
        public static final int font = 2130837653;
        public static final int fontProviderAuthority = 2130837655;
        public static final int fontProviderCerts = 2130837656;
        public static final int fontProviderFetchStrategy = 2130837657;
        public static final int fontProviderFetchTimeout = 2130837658;
        public static final int fontProviderPackage = 2130837659;
        public static final int fontProviderQuery = 2130837660;
        public static final int fontStyle = 2130837661;
        public static final int fontWeight = 2130837663;

        private attr() {
        }
    }

    public static final class xml {
        public static final int permission_file_paths = 2131755012;

        private xml() {
        }
    }

    public static final class styleable {
        public static final int[] FontFamily = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, 2130837662, R.attr.fontWeight, 2130837896};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontVariationSettings = 4;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_ttcIndex = 3;
        public static final int FontFamilyFont_font = 5;
        public static final int FontFamilyFont_fontStyle = 6;
        public static final int FontFamilyFont_fontVariationSettings = 7;
        public static final int FontFamilyFont_fontWeight = 8;
        public static final int FontFamilyFont_ttcIndex = 9;

        private styleable() {
        }
    }
}
