package com.dc.bm6_intact.mvp.base;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.BarUtils;
import com.dc.bm6_intact.R;

import butterknife.ButterKnife;
import dialog.ConfirmDialog;

/**
 * Screen shell: by default a title bar (back, title, right icon) above the body layout from
 * getBodyLayoutId(); a screen that overrides getLayoutId() brings its own full layout. Views are
 * bound, then init(), initView() and initData() run in that order.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    public View toolbar;
    public TextView titleText;
    public ImageView rightView;
    public Dialog loadingDialog;
    public ConfirmDialog confirmDialog;

    public int getLayoutId() {
        return R.layout.activity_base;
    }

    public int getBodyLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every screen built on this shell is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int layoutId = getLayoutId();
        setContentView(layoutId);
        // The body goes into base_body only when the default shell layout is used. A screen with
        // its own getLayoutId() gets no body inflation, even if getBodyLayoutId() is set.
        if (layoutId == R.layout.activity_base && getBodyLayoutId() != 0) {
            ViewGroup body = findViewById(R.id.base_body);
            LayoutInflater.from(this).inflate(getBodyLayoutId(), body, true);
        }
        // These lookups give null when a screen's own layout has no title bar, which is why every
        // setter below checks for null.
        toolbar = findViewById(R.id.base_toolbar);
        titleText = findViewById(R.id.base_title);
        rightView = findViewById(R.id.base_right);
        View back = findViewById(R.id.base_back);
        if (back != null) {
            back.setOnClickListener(v -> finishIfIdle());
        }
        // Binding comes after the body is inflated, so @BindView fields in the body layout are
        // found. The init hooks run after binding, so they can use those fields.
        ButterKnife.bind(this);
        init();
        initView();
        initData();
    }

    public void init() {
    }

    public void initView() {
    }

    public void initData() {
    }

    /**
     * The back arrow ends the screen through here, so a screen can refuse while it is busy.
     */
    public void finishIfIdle() {
        finish();
    }

    public void initStatusBar(boolean lightMode) {
        BarUtils.setStatusBarLightMode(this, lightMode);
    }

    public void setTitleText(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setRightIcon(int resId) {
        if (rightView != null) {
            rightView.setImageResource(resId);
            rightView.setVisibility(View.VISIBLE);
        }
    }

    public View getRightView() {
        return rightView;
    }

    public void setToolbarVisible(boolean visible) {
        if (toolbar != null) {
            toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setToolbarColor(int color) {
        if (toolbar != null) {
            toolbar.setBackgroundColor(color);
        }
    }

    /**
     * It is made on first use and reused afterwards; onDestroy dismisses it if it is still
     * showing.
     */
    public ConfirmDialog getConfirmDialog() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmDialog(this);
        }
        return confirmDialog;
    }

    /**
     * One loading dialog per screen; a second call only changes its text. Null or empty text shows
     * the spinner alone.
     */
    @Override
    public void showLoading(String msg) {
        // A dialog shown on a finishing screen would outlive its window, so the call is ignored.
        if (isFinishing()) {
            return;
        }
        // The dialog is kept so the next call reuses it instead of opening a second one.
        loadingDialog = showLoadingDialog(this, loadingDialog, msg);
    }

    /** Shows the loading dialog (made on first use) with msg; the screens and MvpFragment share it. */
    public static Dialog showLoadingDialog(Context context, Dialog loadingDialog, String msg) {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context, R.style.Dialog_Style);
            loadingDialog.setContentView(R.layout.dialog_loading);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        // dialog_loading must contain loading_text, because the lookup is used without a null
        // check.
        TextView text = loadingDialog.findViewById(R.id.loading_text);
        text.setText(msg);
        text.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        return loadingDialog;
    }

    /**
     * Shows the spinner without text.
     */
    public void showProgress() {
        showLoading(null);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showContent() {
        dismissLoading();
    }

    @Override
    public void showError() {
        dismissLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Open dialogs are closed here so none stays attached to the destroyed screen.
        dismissLoading();
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }
}
