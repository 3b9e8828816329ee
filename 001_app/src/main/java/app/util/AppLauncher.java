/*
 * Wraps Android package, file, HTTP and toast calls behind one instance whose methods return plain
 * values. Launching by label resolves a package name through findPackageByLabel, then openApp
 * delegates to launchPackage, which reports any failure as false. downloadFile streams an HTTP
 * response body into a file and counts success only when that file ends up non-empty. The
 * constructor creates a main-looper Handler that is later passed to ToastCompat.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.welririx.App;
import com.welririx.easyclick.StringDecryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppLauncher {
	private static final String logTag = StringDecryptor.decrypt("");

	/**
	 * Created once in the constructor and reused for every showMessage call.
	 */
	private Handler mainHandler = null;
	
	public AppLauncher() {
		mainHandler = new Handler(Looper.getMainLooper());
	}
	
	public String readTextFile(final File file) {
		return FileUtils.readText(file);
	}
		
	public void writeTextFile(final String content, final File file) {
		FileUtils.writeText(file, content);
	}
	
	public String getInstalledAppInfo(final String pkg) {
		return AppInfo.getAppInfo(App.getContext(), pkg);
	}
	
	public boolean isAppInstalled(final String packageName) {
		return AppInfo.isInstalled(getAppContext(), packageName);
	}
	
	public boolean launchAppByLabel(final String appLabel) {
		boolean ret = false;
		// A null label returns false without querying the package manager.
		if (appLabel == null)
			return ret;
		final String pkg = findPackageByLabel(appLabel);
		// A null result means either no installed label matched or the lookup threw; both end as
		// false.
		if (pkg != null && !pkg.isEmpty()) {
			ret = openApp(pkg);
		}
		return ret;
	}
	
	public boolean launchPackage(final String packageName) {
		boolean ret = false;
		try {
			PackageManager pm = getAppContext().getPackageManager();
			Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
			// a missing launch intent fails here and is reported as false
			getAppContext().startActivity(launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			ret = true;
		} catch (Exception e) {
			
		}
		return ret;
	}
	
	public boolean openApp(final String pkg) {
		AppLog.debug(logTag, StringDecryptor.decrypt("") + pkg);
		try {
			return launchPackage(pkg);
		} catch (Exception e) {
			
		}
		return false;
	}
	
	public String findPackageByLabel(String label) {
		try {
			PackageManager pm = getAppContext().getPackageManager();
			List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
			// Labels are compared with exact, case-sensitive equality, and the first match wins,
			// so a later app with the same label is never chosen.
			for (ApplicationInfo packageInfo : packages) {				
				String name = pm.getApplicationLabel(packageInfo).toString();
				if (name.equals(label)) {
					return packageInfo.packageName;
				}
			}
		} catch (Exception e) {
			
		}
		return null;
	}
	
	/**
	 * The same timeout, in milliseconds, covers both connecting and reading. Headers go through
	 * addRequestProperty, which adds a value rather than replacing one already set for that key.
	 */
	public boolean downloadFile(final String url, final File dest, final int timeout, final Map<String, String> headers) throws IOException {
		boolean ret = false;
		
		URL u = new URL(url);
		HttpURLConnection c = (HttpURLConnection) u.openConnection();
		c.setConnectTimeout(timeout);
		c.setInstanceFollowRedirects(true);
		c.setReadTimeout(timeout);
		c.setRequestMethod(StringDecryptor.decrypt(""));

		if (headers != null && headers.size() > 0) {
			Set<String> set = headers.keySet();
			Iterator<String> iter = set.iterator();
			while(iter.hasNext()) {
				final String key = iter.next();
				c.addRequestProperty(key, headers.get(key));
			}
		}
		
		// The body stream is opened before the status check, so only 200 and 206 reach the copy
		// loop. Any other status returns false without creating dest.
		InputStream is = c.getInputStream();

		if (c.getResponseCode() != HttpURLConnection.HTTP_OK &&
				c.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
			return ret;
		}
		
		FileOutputStream os = new FileOutputStream(dest);
		byte[] buffer = new byte[1024 * 4];
		int len = 0;
		// Copies in 4 KB chunks until read returns -1 at end of stream.
		while((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
			os.flush();
		}
		os.close();
		is.close();
		
		// A 200 response with an empty body still creates dest but returns false.
		if (dest.exists() && dest.length() > 0)
			ret = true;
		
		return ret;
	} 

	public Context getAppContext() {
		return App.getContext();
	}
	
	public void showMessage(final String msg) {
		ToastCompat.show(App.getContext(), mainHandler, msg);
	}

	/**
	 * Index 0 of the DeviceInfo result is read as the width. A null or empty array yields 0.
	 */
	public int getScreenWidth() {
		int[] size = DeviceInfo.getScreenSize(getAppContext());
		if (size != null && size.length > 0)
			return size[0];
		return 0;
	}
	
	public int getScreenHeight() {
		int[] size = DeviceInfo.getScreenSize(getAppContext());
		// Height needs at least two elements; otherwise the method returns 0.
		if (size != null && size.length > 1)
			return size[1];
		return 0;
	}
}
