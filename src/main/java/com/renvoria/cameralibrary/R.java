package com.renvoria.cameralibrary;

public final class R {

    public static final class anim {
        public static final int focusview_show = 2130968577;
        public static final int tempview_show = 2130968589;
    }

    public static final class attr {
        public static final int animat_id = 2130771973;
        public static final int focus_fail_id = 2130771976;
        public static final int focus_focusing_id = 2130771974;
        public static final int focus_success_id = 2130771975;
    }

    public static final class color {
        public static final int album_item_bg = 2131165190;
        public static final int common_text_yellow = 2131165189;
        public static final int common_title_bg = 2131165186;
        public static final int common_title_text = 2131165188;
        public static final int main_menu_bg = 2131165185;
        public static final int primary_title_text_color = 2131165187;
        public static final int video_playter_bg = 2131165191;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131361792;
        public static final int activity_vertical_margin = 2131361793;
        public static final int album_header_bar_height = 2131361798;
        public static final int album_header_btn_width = 2131361801;
        public static final int album_rooter_bar_height = 2131361802;
        public static final int album_rooter_bar_text_size = 2131361803;
        public static final int bottom_bar_height = 2131361795;
        public static final int shutter_bottom_size = 2131361797;
        public static final int thumbnail_imageview_size = 2131361794;
        public static final int title_view_left_back_padding_left = 2131361799;
        public static final int title_view_left_back_padding_right = 2131361800;
        public static final int top_menu_bar_height = 2131361796;
        public static final int video_bottom_bar_height = 2131361805;
        public static final int videodetails_textsize_time = 2131361804;
    }

    public static final class drawable {
        public static final int albumset_preselected = 2130837505;
        public static final int albumset_selected = 2130837506;
        public static final int btn_play_vedio = 2130837526;
        public static final int btn_play_vedio_b = 2130837527;
        public static final int focus_focus_failed = 2130837551;
        public static final int focus_focused = 2130837552;
        public static final int focus_focusing = 2130837553;
        public static final int gg_ic_video_play = 2130837554;
        public static final int gg_ic_video_play_on = 2130837555;
        public static final int ic_error = 2130837574;
        public static final int ic_launcher = 2130837575;
        public static final int ic_stub = 2130837576;
        public static final int icon_rec = 2130837594;
        public static final int picture_setting_album_checkbox = 2130837641;
        public static final int progressbar_bg = 2130837642;
        public static final int progressbar_thumb_record_mix = 2130837643;
        public static final int thumb_guide_tips_new = 2130837659;
        public static final int video_detail_player_pause = 2130837858;
        public static final int video_detail_player_start = 2130837859;
        public static final int video_pause_bg = 2130837861;
        public static final int video_player_bg = 2130837862;
    }

    public static final class id {
        public static final int action_settings = 2131100156;
        public static final int btnVideoPlayOrPause = 2131100139;
        public static final int cameraView = 2131099930;
        public static final int checkbox = 2131099952;
        public static final int focusImageView = 2131099932;
        public static final int image = 2131099953;
        public static final int imgThumbnail = 2131099951;
        public static final int llVideoDetailPlayerBottom = 2131100138;
        public static final int loading = 2131099954;
        public static final int recordInfo = 2131099933;
        public static final int sbVideoDetailPlayer = 2131100142;
        public static final int tempImageView = 2131099931;
        public static final int tvVideoPlayRemainTime = 2131100141;
        public static final int tvVideoPlayTime = 2131100140;
        public static final int videoPlayerView = 2131100137;
        public static final int videoicon = 2131099923;
        public static final int waterMark = 2131099934;
        public static final int zoomSeekBar = 2131099935;
    }

    public static final class layout {
        public static final int activity_main = 2130903062;
        public static final int cameracontainer = 2130903112;
        public static final int item_album_grid = 2130903118;
        public static final int item_album_pager = 2130903119;
        public static final int video_bottom_bar = 2130903168;
    }

    public static final class menu {
        public static final int main = 2131492864;
    }

    public static final class string {
        public static final int Files = 2131230723;
        public static final int Image = 2131230724;
        public static final int Thumbnail = 2131230725;
        public static final int Video = 2131230726;
        public static final int action_settings = 2131230721;
        public static final int album_enter_select = 2131230727;
        public static final int album_message = 2131230737;
        public static final int album_phoot_select_all = 2131230730;
        public static final int album_phoot_unselect_all = 2131230731;
        public static final int album_photo_select_tip = 2131230729;
        public static final int album_title = 2131230732;
        public static final int api_cancel = 2131230728;
        public static final int app_name = 2131230720;
        public static final int common_cut = 2131230734;
        public static final int common_delete = 2131230735;
        public static final int common_edit = 2131230736;
        public static final int hello_world = 2131230722;
        public static final int pgcommon_share = 2131230733;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int CheckBoxStyle = 2131296258;
        public static final int video_detail_player = 2131296260;
        public static final int video_detail_player_bottom_btn = 2131296259;
    }

    public static final class styleable {
        public static final int[] FocusImageView = new int[]{R.attr.focus_focusing_id, R.attr.focus_success_id, R.attr.focus_fail_id};
        public static final int FocusImageView_focus_fail_id = 2;
        public static final int FocusImageView_focus_focusing_id = 0;
        public static final int FocusImageView_focus_success_id = 1;
        public static final int[] TempImageView = new int[]{R.attr.animat_id};
        public static final int TempImageView_animat_id = 0;
    }
}
