/*
 * A two-button confirmation dialog whose content view and four text views are bound in the
 * constructor and kept in final fields. The setters therefore only change text, visibility and
 * compound icons. The single listener field is read at click time, so it can be set or replaced
 * any time before a tap.
 */
package dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dc.bm6_intact.R;

/**
 * A question with Cancel and Ok. The views exist from construction, so the texts may be set
 * before or after show(). Either button closes the dialog and then tells the listener.
 */
public class ConfirmDialog extends android.app.Dialog {
    public final TextView titleView;
    public final TextView messageView;
    public final TextView cancelView;
    public final TextView confirmView;
    /**
     * When null, a tap only closes the dialog.
     */
    public OnDialogClickListener listener;

    public interface OnDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(@NonNull Context context) {
        this(context, R.style.Dialog_Style);
    }

    public ConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.dialog_title);
        messageView = findViewById(R.id.message);
        cancelView = findViewById(R.id.cancel);
        confirmView = findViewById(R.id.confirm);
        cancelView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        confirmView.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        // Full screen width and centered; the height follows the content.
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        // The title is made visible whenever text is set, whatever state the layout started it in.
        titleView.setVisibility(View.VISIBLE);
    }

    /** The title with an icon above it. */
    public void setTitle(String title, int iconRes) {
        setTitleText(title);
        // The icon goes in the top slot; 0 in the other slots means no drawable there.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, iconRes, 0, 0);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /** The message with a picture above it. */
    public void setContent(String message, Drawable icon) {
        setMessage(message);
        // A null icon removes any picture set earlier.
        messageView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    /** The cancel button's text with an icon before it. */
    public void setNegativeText(String text, Drawable icon) {
        setCancelText(text);
        cancelView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
