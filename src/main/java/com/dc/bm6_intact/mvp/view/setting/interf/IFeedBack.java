/*
 * View contract that receives whether a feedback submission succeeded.
 */
package com.dc.bm6_intact.mvp.view.setting.interf;

import com.dc.bm6_intact.mvp.base.BaseView;

public interface IFeedBack extends BaseView {
    void result(boolean isSuccess);
}
