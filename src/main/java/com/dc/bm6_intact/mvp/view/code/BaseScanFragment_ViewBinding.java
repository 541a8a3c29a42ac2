/*
 * Butter Knife binding that copies the preview, viewfinder and flashlight views from the inflated
 * layout into BaseScanFragment's fields, and clears them again on unbind.
 */
package com.dc.bm6_intact.mvp.view.code;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.camera.view.PreviewView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dc.bm6_intact.R;
import com.king.view.viewfinderview.ViewfinderView;

public class BaseScanFragment_ViewBinding implements Unbinder {
  public BaseScanFragment target;

  @UiThread
  public BaseScanFragment_ViewBinding(BaseScanFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type, so scan_fragment must contain all three views.
    target.previewView = Utils.findRequiredViewAsType(source, R.id.previewView, "field 'previewView'", PreviewView.class);
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinderView, "field 'viewfinderView'", ViewfinderView.class);
    target.ivFlashlight = Utils.findRequiredViewAsType(source, R.id.ivFlashlight, "field 'ivFlashlight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseScanFragment target = this.target;
    // A second unbind fails here, because the first unbind set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewView = null;
    target.viewfinderView = null;
    target.ivFlashlight = null;
  }
}
