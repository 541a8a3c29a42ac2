/*
 * View contract for export screens, adding nothing beyond BaseView.
 */
package com.dc.bm6_intact.mvp.view.setting.interf;

import com.dc.bm6_intact.mvp.base.BaseView;

public interface IShare extends BaseView {
}
