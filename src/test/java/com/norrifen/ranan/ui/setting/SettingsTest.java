package com.norrifen.ranan.ui.setting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.about.AboutActivity;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.more.RBTShareActivity;
import com.norrifen.ranan.ui.update.UpdateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Element;

import java.io.File;
import java.util.Map;

import stub.rbt.RbtServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private RbtServer server;
	private SlidingActivity home;
	private SettingActivity settings;

	@Before
	public void setUp() throws Exception {
		server = RbtTestSupport.startServer();
		home = RbtTestSupport.home().get();
		RbtTestSupport.clickMenu(home, RbtTestSupport.menuPosition(home, SettingActivity.class));
		settings = (SettingActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/** The client version the server offers (its catalogue's client entry). */
	private void offer(String vcode, String mandatory) {
		Element client = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "catalogue"), "client");
		client.setAttribute("vcode", vcode);
		client.setAttribute("vname", vcode + ".0");
		client.setAttribute("mandatory", mandatory);
	}

	/** Opens the update screen, asks for an upgrade (getUpdates.action) and waits for the update dialog. */
	private void askForUpgrade() throws Exception {
		settings.findViewById(R.id.setting_update_item).performClick();
		RbtTestSupport.idle();
		LocalActivityManager pages = ReflectionHelpers.getField(settings, "mLocalActivityManager");
		UpdateActivity update = (UpdateActivity) pages.getActivity("UpdateActivity");
		update.findViewById(R.id.rbt_updateapp_btn).performClick();
		RbtTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.update_checkbox) != null);
	}

	/** English with a new push binding, Arabic labels, the about screen, an upgrade downloaded and handed to the installer, an embedded screen in Arabic. */
	@Test
	public void changesTheLanguageShowsAboutAndUpgrades() throws Exception {
		settings.findViewById(R.id.setting_language_english).performClick();
		RbtTestSupport.idle();
		assertEquals("en", RBTApplication.getInstance().getLanguageSetter().getLanguage());
		final Map<String, String[]> bindings = ReflectionHelpers.getField(server, "pushBindings");
		RbtTestSupport.waitFor(() -> {
			synchronized (server) {
				return bindings.values().stream().anyMatch(b -> "en".equals(b[3]));
			}
		});
		settings.findViewById(R.id.setting_language_arabic).performClick();
		RbtTestSupport.idle();
		assertEquals("ar", RBTApplication.getInstance().getLanguageSetter().getLanguage());
		// Arabic labels: the settings title, the side menu's home entry, a new screen's title
		assertEquals("الإعدادات", ((TextView) settings.findViewById(R.id.title_txt_name)).getText().toString());
		assertEquals("الرئيسية", ((TextView) RbtTestSupport.menuItem(home, 1).findViewById(R.id.menuText)).getText().toString());

		settings.findViewById(R.id.setting_about_item).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("حول", ((TextView) about.findViewById(R.id.title_txt_name)).getText().toString());

		// version 2 is out: the dialog, getdownloadURL.action, the package, the installer
		offer("2", "0");
		askForUpgrade();
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return next != null && Intent.ACTION_VIEW.equals(next.getAction());
		});
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertTrue(apk.length() > 0);
		// kept in the app's own folder, where no other app can swap it before the install
		assertEquals(RuntimeEnvironment.getApplication().getFilesDir(), apk.getParentFile());
		assertTrue(java.nio.file.Files.getPosixFilePermissions(apk.toPath())
				.contains(java.nio.file.attribute.PosixFilePermission.OTHERS_READ));

		// a screen that the side menu embeds is laid out in Arabic
		RbtTestSupport.clickMenu(home, RbtTestSupport.menuPosition(home, RBTShareActivity.class));
		ViewGroup sms = home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.share_to_message);
		assertEquals("رسالة نصية", ((TextView) sms.getChildAt(0)).getText().toString());
	}

	/** About, check for updates: the server's version is ours, then version 2 is out. */
	@Test
	public void aboutChecksForUpdates() throws Exception {
		settings.findViewById(R.id.setting_about_item).performClick();
		AboutActivity about = RbtTestSupport.started(AboutActivity.class);
		about.findViewById(R.id.about_update_item).performClick();
		RbtTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith(about.getString(R.string.rbt_lastest_version_tip)));

		offer("2", "0");
		about.findViewById(R.id.about_update_item).performClick();
		RbtTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.update_checkbox) != null);
	}

	/** Declining an optional upgrade keeps the screen; declining a forced one closes it. */
	@Test
	public void aForcedUpgradeCannotBeDeclined() throws Exception {
		offer("2", "0");
		askForUpgrade();
		ShadowDialog.getLatestDialog().findViewById(R.id.rbt_dialog_cancel_btn).performClick();
		RbtTestSupport.idle();
		assertFalse(settings.isFinishing());

		offer("2", "1");
		askForUpgrade();
		ShadowDialog.getLatestDialog().findViewById(R.id.rbt_dialog_cancel_btn).performClick();
		RbtTestSupport.idle();
		assertTrue(settings.isFinishing());
	}
}
