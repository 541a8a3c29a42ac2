/*
 * Stand-in for CameraX's PreviewView (androidx.camera:camera-view): not on the class path here.
 * A plain FrameLayout; the stand-in camera (com.king.camera.scan.BaseCameraScan) shows its frames in it.
 */
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {
    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
