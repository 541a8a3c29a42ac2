package coretmp;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dc.bm6_intact.mvp.main.activity.MainActivity;
import com.dc.bm6_intact.mvp.view.battery.activity.CrankDesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreShotTmp {
    static void save(View root, String name) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getMeasuredWidth()), Math.max(1, root.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("/tmp/coreshots").mkdirs();
        try (FileOutputStream o = new FileOutputStream("/tmp/coreshots/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, o); }
    }

    @Test
    public void shots() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        save(a.locationDialog.getWindow().getDecorView(), "location");
        a.showErrorDialog(133);
        save(a.errorDialog.getWindow().getDecorView(), "error");
        a.showLoading("Synchronizing 40%");
        save(a.loadingDialog.getWindow().getDecorView(), "loading");
        CrankDesActivity c = Robolectric.buildActivity(CrankDesActivity.class).setup().get();
        save(c.getWindow().getDecorView(), "crankdes");
        dialog.ConfirmDialog d = new dialog.ConfirmDialog(c);
        d.show(); d.setTitleText("Title"); d.setMessage("Message text"); 
        save(d.getWindow().getDecorView(), "confirm");
    }
}
