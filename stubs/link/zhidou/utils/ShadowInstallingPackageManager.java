// Stand-in for the device's installer: a Robolectric shadow that installs an APK file.
package link.zhidou.utils;

import android.app.ApplicationPackageManager;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowInstallingPackageManager extends ShadowApplicationPackageManager {

	@Implementation
	protected void installPackage(Uri packageUri, IPackageInstallObserver observer, int flags, String installerPackageName) throws RemoteException {
		PackageInfo info = getPackageArchiveInfo(packageUri.getPath(), 0);
		if (info == null) {
			observer.packageInstalled(null, PackageManager.INSTALL_FAILED_INVALID_APK);
			return;
		}
		installPackage(info);
		setInstallerPackageName(info.packageName, installerPackageName);
		// The observer is called before this method returns, unlike the platform installer, which
		// reports back asynchronously.
		observer.packageInstalled(info.packageName, PackageManager.INSTALL_SUCCEEDED);
	}
}
