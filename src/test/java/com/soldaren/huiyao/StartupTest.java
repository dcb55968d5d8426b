/*
 * Tests how the game starts: the expansion-file check, the login screen's permission requests, the
 * splash sequence and the application's init hook. startWith writes a temporary zip holding
 * obb_setting.json and the SDK config asset. The named asset gets the given text and the other is
 * copied from the shipped assets. It then builds a Configured activity whose getAssets reads only
 * that zip. Configured.assets is static and shared, so each startWith call overwrites it before
 * the activity is built, and nextStarted takes one started Intent at a time from the application's
 * queue.
 */
package com.soldaren.huiyao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Environment;

import com.hy.gametools.manager.HY_SplashListener;
import com.hy.gametools.manager.HY_SplashSequence;
import com.mironia.activity.login.ZalleRen_Login_Activity;
import com.mironia.manager.ZalleRen_Application;
import com.mironia.utils.HY_Utils;
import com.soldaren.sdk.MoleUtil;
import com.unity3d.plugin.downloader.UnityDownloaderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Uses the game activity and helpers such as openNext from GameTestBase; the expansion-file tests
 * also build activities of their own alongside it.
 */
public class StartupTest extends GameTestBase {

	/** The game built with one of its settings assets replaced. */
	public static class Configured extends MainActivity {
		/**
		 * Static because Robolectric.buildActivity instantiates the class itself, so the zip's
		 * path cannot be passed in through a constructor.
		 */
		static File assets;

		@Override
		public AssetManager getAssets() {
			// A new AssetManager on each call holds only the zip, so every asset the activity
			// reads comes from the two entries startWith wrote.
			AssetManager replaced = new AssetManager();
			replaced.addAssetPath(assets.getPath());
			return replaced;
		}
	}

	/**
	 * Called with obb_setting.json and text setting useObb to 1, the config file is copied
	 * unchanged and only useObb differs from the shipped build; a name matching neither entry
	 * copies both unchanged.
	 */
	static Configured startWith(String asset, String text) throws Exception {
		Configured.assets = File.createTempFile("assets", ".apk");
		// Closing the stream in try-with-resources writes the zip's central directory, without
		// which the AssetManager could not open the file.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(Configured.assets))) {
			for (String name : new String[] {"obb_setting.json", HY_Utils.CONFIG_FILE}) {
				zip.putNextEntry(new ZipEntry("assets/" + name));
				zip.write((name.equals(asset) ? text : MoleUtil.getFromAssets(RuntimeEnvironment.getApplication(), name)).getBytes());
			}
		}
		// setup runs the whole start of the activity, so the expansion check has already run and
		// any Intent it started is queued when this returns.
		return Robolectric.buildActivity(Configured.class).setup().get();
	}

	/**
	 * Returns null when the application has no started Intent left in its queue.
	 */
	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void withUseObbAndNoExpansionFileTheDownloaderStartsAndIsRefused() throws Exception {
		assertEquals(ZalleRen_Application.class, RuntimeEnvironment.getApplication().getClass());
		// A mounted state makes the check look for an expansion file; the removed state tested
		// below takes the no-storage path instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Configured game = startWith("obb_setting.json", "{\"useObb\": 1}");
		Intent download = nextStarted();
		assertEquals(UnityDownloaderActivity.class.getName(), download.getComponent().getClassName());
		// The extra holds Configured's name, not MainActivity's, so the downloader is told the
		// class of the activity that actually ran.
		assertEquals(Configured.class.getName(), download.getStringExtra("unityplayer.Activity"));

		// Building the downloader from the Intent the game started feeds it exactly the extras
		// checked above.
		UnityDownloaderActivity downloader = Robolectric.buildActivity(UnityDownloaderActivity.class, download).setup().get();
		assertTrue(downloader.isFinishing());
		assertTrue(ShadowLog.getLogsForTag("UnityDownloader").get(0).msg.contains("key YOUR_BASE64_LICENSE_PUBLIC_KEY"));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Licence check refused"));
	}

	@Test
	public void aMainOrPatchFileLetsTheGameGoOnAndNoStorageIsSaid() throws Exception {
		// shipped: useObb 0
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With the shipped obb_setting.json no downloader is started.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertNull(nextStarted());

		String pkg = game.getPackageName();
		int version = game.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		// For a package p with versionCode 3, the files checked are Android/obb/p/main.3.p.obb and
		// then patch.3.p.obb.
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pkg);
		obb.mkdirs();
		for (String kind : new String[] {"main", "patch"}) {
			File file = new File(obb, kind + "." + version + "." + pkg + ".obb");
			// createNewFile returning true shows the file did not exist, and deleting it after
			// each pass means the patch pass finds only the patch file.
			assertTrue(file.createNewFile());
			startWith("obb_setting.json", "{\"useObb\": 1}");
			assertNull(kind, nextStarted());
			assertTrue(file.delete());
		}

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		startWith("obb_setting.json", "{\"useObb\": 1}");
		assertNull(nextStarted());
		// Without external storage no downloader starts and an alert gives the reason.
		assertEquals("No external storage found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void loginScreenAsksForStorageAndPhoneThenPointsToTheSettings() throws Exception {
		String[] asked = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE};
		// All three permissions are denied so the login screen has to request them.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(asked);
		game.GetImplInst().Login();
		ZalleRen_Login_Activity screen = openNext(ZalleRen_Login_Activity.class);
		assertArrayEquals(asked, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
		// The first request shows no toast; the settings toast comes only on the next request
		// while still denied.
		assertNull(ShadowToast.getLatestToast());

		// denied; asked again
		screen = Robolectric.buildActivity(ZalleRen_Login_Activity.class).setup().get();
		assertArrayEquals(asked, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
		assertEquals(HY_Utils.getStringId(screen, "zalleren_to_setting_permission"), ShadowToast.getTextOfLatestToast());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		screen = Robolectric.buildActivity(ZalleRen_Login_Activity.class).setup().get();
		// Once all three are granted the screen requests nothing, so the shadow has no last
		// request.
		assertNull(shadowOf(screen).getLastRequestedPermission());
	}

	@Test
	public void splashesPlayInTheOrderAddedThenTheCallersListener() {
		List<String> played = new ArrayList<>();
		List<HY_SplashListener> showing = new ArrayList<>();
		// An empty sequence calls the caller's listener at once.
		new HY_SplashSequence().play(game, () -> played.add("done"));
		assertEquals("[done]", played.toString());

		played.clear();
		HY_SplashSequence sequence = new HY_SplashSequence();
		for (String name : new String[] {"logo", "studio"}) {
			// Each splash gets its index and the total count, and keeps its listener so the test
			// can end it.
			sequence.addSplash((context, listener, index, count) -> {
				played.add(name + " " + index + "/" + count);
				showing.add(listener);
			});
		}
		sequence.play(game, () -> played.add("done"));
		// Only the first splash plays until its listener's onFinish is called; the second follows
		// it and the caller's listener comes last.
		assertEquals("[logo 0/2]", played.toString());
		showing.get(0).onFinish();
		assertEquals("[logo 0/2, studio 1/2]", played.toString());
		showing.get(1).onFinish();
		assertEquals("[logo 0/2, studio 1/2, done]", played.toString());
	}

	public static class HookedApp extends ZalleRen_Application {
		/**
		 * Static so the test can read which Application the hook received.
		 */
		static Application initialised;

		@Override
		public void init(Application app) {
			initialised = app;
		}
	}

	@Test
	@Config(application = HookedApp.class)
	public void theApplicationRunsItsInitHookAtStart() {
		// init is called with the running Application itself.
		assertSame(RuntimeEnvironment.getApplication(), HookedApp.initialised);
	}
}
