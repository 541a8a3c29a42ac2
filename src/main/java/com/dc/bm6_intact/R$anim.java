/*
 * Holds int handles for the animation resources under res/anim, one public static final constant
 * per resource, which code passes to Android APIs that load an animation by id instead of by file.
 * Each value follows the standard Android resource id layout: the top byte 0x7f marks the app's
 * own package, the next byte 0x01 is the type shared by every entry here, and the low 16 bits are
 * the entry's index. The entries are sorted by name, and their indices run from 0x0000 to 0x0047
 * without gaps, so the table holds 72 animations.
 */
package com.dc.bm6_intact;

/**
 * <p>Contains the anim animation resources defined
 * in <code>/res
 * /anim</code>.</p>
 * @see R
 */
public final class R$anim {          
        /**
         * These are compile-time constants, so their values are copied into every class that reads
         * them; changing one here without recompiling the callers leaves those callers using the
         * old id.
         */
        public static final int abc_fade_in=0x7f010000;
        public static final int abc_fade_out=0x7f010001;
        public static final int abc_grow_fade_in_from_bottom=0x7f010002;
        public static final int abc_popup_enter=0x7f010003;
        public static final int abc_popup_exit=0x7f010004;
        public static final int abc_shrink_fade_out_from_bottom=0x7f010005;
        public static final int abc_slide_in_bottom=0x7f010006;
        public static final int abc_slide_in_top=0x7f010007;
        public static final int abc_slide_out_bottom=0x7f010008;
        public static final int abc_slide_out_top=0x7f010009;
        public static final int abc_tooltip_enter=0x7f01000a;
        public static final int abc_tooltip_exit=0x7f01000b;
        /**
         * Worked example: 0x7f01000c splits into package 0x7f, type 0x01 and entry 0x000c, which
         * is index 12, the thirteenth name in sorted order.
         */
        public static final int actionsheet_dialog_in=0x7f01000c;
        public static final int actionsheet_dialog_out=0x7f01000d;
        public static final int btn_checkbox_to_checked_box_inner_merged_animation=0x7f01000e;
        public static final int btn_checkbox_to_checked_box_outer_merged_animation=0x7f01000f;
        public static final int btn_checkbox_to_checked_icon_null_animation=0x7f010010;
        public static final int btn_checkbox_to_unchecked_box_inner_merged_animation=0x7f010011;
        public static final int btn_checkbox_to_unchecked_check_path_merged_animation=0x7f010012;
        public static final int btn_checkbox_to_unchecked_icon_null_animation=0x7f010013;
        public static final int btn_radio_to_off_mtrl_dot_group_animation=0x7f010014;
        public static final int btn_radio_to_off_mtrl_ring_outer_animation=0x7f010015;
        public static final int btn_radio_to_off_mtrl_ring_outer_path_animation=0x7f010016;
        public static final int btn_radio_to_on_mtrl_dot_group_animation=0x7f010017;
        public static final int btn_radio_to_on_mtrl_ring_outer_animation=0x7f010018;
        public static final int btn_radio_to_on_mtrl_ring_outer_path_animation=0x7f010019;
        public static final int design_bottom_sheet_slide_in=0x7f01001a;
        public static final int design_bottom_sheet_slide_out=0x7f01001b;
        public static final int design_snackbar_in=0x7f01001c;
        public static final int design_snackbar_out=0x7f01001d;
        public static final int fade_in=0x7f01001e;
        public static final int fade_in_150=0x7f01001f;
        public static final int fade_out=0x7f010020;
        public static final int fade_out_150=0x7f010021;
        public static final int fragment_fast_out_extra_slow_in=0x7f010022;
        /**
         * Interpolator resources share the same type byte and index sequence as the other entries
         * here, so an id alone does not tell whether its file is an animation or an interpolator.
         */
        public static final int linear_indeterminate_line1_head_interpolator=0x7f010023;
        public static final int linear_indeterminate_line1_tail_interpolator=0x7f010024;
        public static final int linear_indeterminate_line2_head_interpolator=0x7f010025;
        public static final int linear_indeterminate_line2_tail_interpolator=0x7f010026;
        public static final int m3_bottom_sheet_slide_in=0x7f010027;
        public static final int m3_bottom_sheet_slide_out=0x7f010028;
        public static final int m3_motion_fade_enter=0x7f010029;
        public static final int m3_motion_fade_exit=0x7f01002a;
        public static final int m3_side_sheet_slide_in=0x7f01002b;
        public static final int m3_side_sheet_slide_out=0x7f01002c;
        public static final int mtrl_bottom_sheet_slide_in=0x7f01002d;
        public static final int mtrl_bottom_sheet_slide_out=0x7f01002e;
        public static final int mtrl_card_lowers_interpolator=0x7f01002f;
        public static final int pickerview_dialog_scale_in=0x7f010030;
        public static final int pickerview_dialog_scale_out=0x7f010031;
        public static final int pickerview_slide_in_bottom=0x7f010032;
        public static final int pickerview_slide_out_bottom=0x7f010033;
        /**
         * Each index follows the entry's place in name order, so code should refer to these ids by
         * constant name and should not store the raw number, for example in saved settings.
         */
        public static final int ps_anim_album_dismiss=0x7f010034;
        public static final int ps_anim_album_show=0x7f010035;
        public static final int ps_anim_alpha_enter=0x7f010036;
        public static final int ps_anim_alpha_exit=0x7f010037;
        public static final int ps_anim_anticipate_interpolator=0x7f010038;
        public static final int ps_anim_down_out=0x7f010039;
        public static final int ps_anim_enter=0x7f01003a;
        public static final int ps_anim_exit=0x7f01003b;
        public static final int ps_anim_fade_in=0x7f01003c;
        public static final int ps_anim_fade_out=0x7f01003d;
        public static final int ps_anim_fall_enter=0x7f01003e;
        public static final int ps_anim_layout_fall_enter=0x7f01003f;
        public static final int ps_anim_modal_in=0x7f010040;
        public static final int ps_anim_modal_out=0x7f010041;
        public static final int ps_anim_overshoot_interpolator=0x7f010042;
        public static final int ps_anim_up_in=0x7f010043;
        /**
         * The four slide_ entries end the table at indices 0x44 to 0x47, which are 68 to 71.
         */
        public static final int slide_in_left=0x7f010044;
        public static final int slide_in_right=0x7f010045;
        public static final int slide_out_left=0x7f010046;
        public static final int slide_out_right=0x7f010047;
    }
