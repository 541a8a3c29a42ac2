/*
 * Binds UpgradeActivity's four UpgradeLayout slots and its tip text through ButterKnife, with no
 * click handlers. unbind nulls those fields once and throws on a repeated call.
 */
package com.dc.bm6_intact.mvp.view.setting.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.dc.bm6_intact.mvp.base.BaseActivity_ViewBinding;
import com.dc.bm6_intact.util.upgrade.UpgradeLayout;
import com.dc.bm6_intact.R;

public class UpgradeActivity_ViewBinding extends BaseActivity_ViewBinding {
  public UpgradeActivity target;

  @UiThread
  public UpgradeActivity_ViewBinding(UpgradeActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws at bind time if the id is missing or the view has the wrong type, so init
    // can use all four layouts without null checks.
    target.upgradeLayout1 = Utils.findRequiredViewAsType(source, R.id.upgrade_layout_1, "field 'upgradeLayout1'", UpgradeLayout.class);
    target.upgradeLayout2 = Utils.findRequiredViewAsType(source, R.id.upgrade_layout_2, "field 'upgradeLayout2'", UpgradeLayout.class);
    target.upgradeLayout3 = Utils.findRequiredViewAsType(source, R.id.upgrade_layout_3, "field 'upgradeLayout3'", UpgradeLayout.class);
    target.upgradeLayout4 = Utils.findRequiredViewAsType(source, R.id.upgrade_layout_4, "field 'upgradeLayout4'", UpgradeLayout.class);
    target.upgradeTip = Utils.findRequiredViewAsType(source, R.id.upgrade_tip, "field 'upgradeTip'", TextView.class);
  }

  @Override
  public void unbind() {
    UpgradeActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.upgradeLayout1 = null;
    target.upgradeLayout2 = null;
    target.upgradeLayout3 = null;
    target.upgradeLayout4 = null;
    target.upgradeTip = null;

    super.unbind();
  }
}
