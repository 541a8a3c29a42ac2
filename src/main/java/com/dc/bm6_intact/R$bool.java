/*
 * Holds ids for three bool resources, with type byte 0x05 under package 0x7f, indexed 0 to 2.
 */
package com.dc.bm6_intact;

/**
 * <p>Contains the bool resources.</p>
 * @see R
 */
public final class R$bool {          
        public static final int abc_action_bar_embed_tabs=0x7f050000;
        public static final int abc_config_actionMenuItemAllCaps=0x7f050001;
        public static final int mtrl_btn_textappearance_all_caps=0x7f050002;
    }
