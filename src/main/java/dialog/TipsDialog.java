package dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dc.bm6_intact.R;

/**
 * A titled hint with Cancel and Ok; either button closes it and then tells the listener.
 */
public class TipsDialog extends android.app.Dialog {
    public final TextView titleView;
    public final TextView contentView;
    public OnTipsClickListener listener;

    public interface OnTipsClickListener {
        void onConfirm();

        void onCancel();
    }

    public TipsDialog(@NonNull Context context) {
        super(context, R.style.TipsDialogTheme);
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.dialog_title);
        contentView = findViewById(R.id.message);
        findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    public void setTitleText(String title) {
        titleView.setText(title);
        titleView.setVisibility(android.view.View.VISIBLE);
    }

    public void setContentText(String content) {
        contentView.setText(content);
    }

    public void setOnTipsClickListener(OnTipsClickListener listener) {
        this.listener = listener;
    }
}
