import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.home.RBTSplitNewHomeTabs;
import com.norrifen.ranan.ui.home.SlidingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import stub.rbt.RbtServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start as Start runs it, against the RBT server stand-in on a free port: from LoadActivity,
 * through the first-run dialogs and permissions, to the home tab listing the catalogue's tones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {Start.MountedStorage.class, Start.SandboxPackage.class, Start.EmbeddedActivity.class, Start.EmbeddedGroup.class})
public class StartTest {

    private RbtServer rbt;

    @Before
    public void startServer() throws Exception {
        rbt = new RbtServer(0);
        RBTApplication.getInstance().getSystemConfig().setRbtServerHostUrl(rbt.url());
        RBTApplication.getInstance().getSystemConfig().setAppHostUrl(rbt.url());
    }

    @After
    public void stopServer() throws Exception {
        rbt.stop();
    }

    @Test
    public void homeTabListsTheNewestTonesOfTheCatalogue() throws Exception {
        SlidingActivity home = Start.launchHome();

        assertEquals(RBTSplitNewHomeTabs.class, Start.top(home).getClass());
        List<String> texts = Start.texts(home.getWindow().getDecorView());
        // the Latest page (the first tab; the pager also holds the next one): catalogue.xml's
        // newest tones, newest first, each as name, singer, downloads
        boolean latest = false;
        for (int i = 0; i + 3 < texts.size(); i++) {
            latest |= texts.get(i).equals("Pearl Diver") && texts.get(i + 3).equals("Busy Bee");
        }
        assertTrue(texts.toString(), latest);
    }
}
