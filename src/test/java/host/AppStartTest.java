/*
 * Boots the app from its manifest and checks that the application is MyApp and that following the
 * launcher intent ends on MainActivity with four tabs.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dc.bm6_intact.app.MyApp;
import com.dc.bm6_intact.mvp.main.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts from its manifest: MyApp is the application and the launcher opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensMainActivityWithItsFourTabs() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        // launch() follows up to five started activities and returns the last one shown.
        Activity shown = AppHost.launch();
        assertTrue(shown instanceof MainActivity);
        assertEquals(4, ((MainActivity) shown).tabLayout.getTabCount());
    }
}
