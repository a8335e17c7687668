/*
 * Installs and removes app packages through the platform PackageManager and reports each outcome
 * to a caller-supplied listener. A caller sets the listeners first, then calls installApp or
 * removeApp. Each call wraps the listener set at that moment in a fresh Binder observer, whose
 * callback packs the package name and raw return code into an ActionResult. Changing a listener
 * after a call does not affect that call's report.
 */
package link.zhidou.utils;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class PackageHelper {

	private static final String TAG = "PackageHelper";

	private Context mContext;
	private PackageManager mPackageManager;
	private OnInstalledListener mOnInstalledListener;
	private OnDeletedListener mOnDeletedListener;

	public interface OnInstalledListener {
		void onInstalled(ActionResult result);
	}

	public interface OnDeletedListener {
		void onDeleted(ActionResult result);
	}

	public PackageHelper(Context context) {
		mContext = context;
		mPackageManager = mContext.getPackageManager();
	}

	public void setOnInstalledListener(OnInstalledListener listener) {
		mOnInstalledListener = listener;
	}

	public void setOnDeletedListener(OnDeletedListener listener) {
		mOnDeletedListener = listener;
	}

	/**
	 * A path whose file does not exist returns without installing or notifying the listener, so
	 * the caller gets no result for it.
	 */
	public void installApp(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		installApp(Uri.fromFile(file));
	}

	public void installApp(Uri packageUri) {
		MyPackageInstalledObserver observer = new MyPackageInstalledObserver(mOnInstalledListener);
		String fromPackageName = mContext.getPackageName();
		// The replace-existing flag lets an already-installed package of the same name be updated,
		// and the calling app's own package name is passed as the installer.
		mPackageManager.installPackage(packageUri, observer, PackageManager.INSTALL_REPLACE_EXISTING, fromPackageName);
	}

	public void removeApp(String packageName) {
		MyPackageDeleteObserver observer = new MyPackageDeleteObserver(mOnDeletedListener);
		// The keep-data flag removes the package but keeps its data and cache directories.
		mPackageManager.deletePackage(packageName, observer, PackageManager.DELETE_KEEP_DATA);
	}

	private class MyPackageInstalledObserver extends IPackageInstallObserver.Stub {

		private OnInstalledListener mOnInstalledListener;

		public MyPackageInstalledObserver(OnInstalledListener listener) {
			mOnInstalledListener = listener;
		}

		@Override
		public void packageInstalled(String packageName, int returnCode) {
			Log.d(TAG,"packageInstalled returnCode = " + returnCode);
			// If no listener was set when installApp ran, the result is only logged.
			if (mOnInstalledListener != null) {
				mOnInstalledListener.onInstalled(new ActionResult(packageName, returnCode));
			}
		}
	}

	private class MyPackageDeleteObserver extends IPackageDeleteObserver.Stub {

		private OnDeletedListener mOnDeletedListener;

		public MyPackageDeleteObserver(OnDeletedListener listener) {
			mOnDeletedListener = listener;
		}

		@Override
		public void packageDeleted(String packageName, int returnCode) {
			Log.d(TAG,"packageDeleted returnCode = " + returnCode);
			if (mOnDeletedListener != null) {
				mOnDeletedListener.onDeleted(new ActionResult(packageName, returnCode));
			}
		}
	}

	/**
	 * The result value is passed through unchanged from the PackageManager callback, so callers
	 * compare getResult against the platform's install or delete return codes.
	 */
	public class ActionResult {
		private String mPackageName;
		private int mResult;

		public ActionResult(String packageName, int result) {
			mPackageName = packageName;
			mResult = result;
		}

		public String getPackageName() {
			return mPackageName;
		}

		public void setPackageName(String packageName) {
			this.mPackageName = packageName;
		}

		public int getResult() {
			return mResult;
		}

		public void setResult(int result) {
			this.mResult = result;
		}

	}

}
