/*
 * Robolectric tests check that PackageHelper reports uninstall and install results to its
 * listeners, keyed by package name. Installs go through ShadowInstallingPackageManager, which is
 * registered for the whole class.
 */
package link.zhidou.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowInstallingPackageManager.class)
public class PackageHelperTest {

	private PackageHelper mHelper = new PackageHelper(RuntimeEnvironment.getApplication());
	private PackageManager mPackageManager = RuntimeEnvironment.getApplication().getPackageManager();
	/**
	 * Each listener stores the package name and its result code here, so each assertion can look
	 * up one package's outcome.
	 */
	private Map<String, Integer> mResults = new HashMap<>();

	@Test
	public void removeAppReportsToTheListenerSetAtTheCall() {
		ShadowPackageManager shadow = Shadow.extract(mPackageManager);
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.demo";
		shadow.installPackage(info);
		mHelper.setOnDeletedListener(result -> mResults.put(result.getPackageName(), result.getResult()));
		mHelper.removeApp("com.example.demo");
		// This package was never installed, so the test expects it to be reported as
		// DELETE_FAILED_INTERNAL_ERROR.
		mHelper.removeApp("com.example.missing");
		// The listener is cleared before the queued uninstall callbacks run, yet both results are
		// still expected, so the listener set when removeApp was called must receive them.
		mHelper.setOnDeletedListener(null);
		shadow.doPendingUninstallCallbacks();
		assertEquals(PackageManager.DELETE_SUCCEEDED, (int) mResults.get("com.example.demo"));
		assertEquals(PackageManager.DELETE_FAILED_INTERNAL_ERROR, (int) mResults.get("com.example.missing"));
		assertNull(shadow.getInternalMutablePackageInfo("com.example.demo"));
	}

	@Test
	public void installAppInstallsTheApkWithThisAppAsInstaller() throws Exception {
		mHelper.setOnInstalledListener(result -> mResults.put(result.getPackageName(), result.getResult()));
		mHelper.installApp("missing.apk");
		// A path with no file must report nothing at all, not a failure result.
		assertTrue(mResults.isEmpty());
		mHelper.installApp("src/test/resources/demo.apk");
		assertEquals(PackageManager.INSTALL_SUCCEEDED, (int) mResults.get("com.example.demo"));
		// Version code 2 is expected from the demo.apk test resource.
		assertEquals(2, mPackageManager.getPackageInfo("com.example.demo", 0).versionCode);
		assertEquals("link.zhidou.utils", mPackageManager.getInstallerPackageName("com.example.demo"));
	}
}
