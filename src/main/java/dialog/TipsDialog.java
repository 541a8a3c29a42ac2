package dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dc.bm6_intact.R;

/**
 * A titled hint with Cancel and Ok: the confirm dialog in the tips theme. Either button closes it
 * and then tells the listener.
 */
public class TipsDialog extends ConfirmDialog {

    /**
     * Adds nothing; any OnDialogClickListener behaves the same.
     */
    public interface OnTipsClickListener extends OnDialogClickListener {
    }

    public TipsDialog(@NonNull Context context) {
        // Only the theme differs from ConfirmDialog.
        super(context, R.style.TipsDialogTheme);
    }

    public void setContentText(String content) {
        setMessage(content);
    }

    public void setOnTipsClickListener(OnTipsClickListener listener) {
        setOnDialogClickListener(listener);
    }
}
