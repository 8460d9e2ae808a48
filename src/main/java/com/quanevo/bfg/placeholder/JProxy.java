/*
 * Gathers static helpers that give the rest of the game access to platform services: storage
 * paths, expansion-file names, network state, device info, store billing, ads, screen and keyboard
 * control, and analytics. Most calls forward to the current GameActivity or the App singleton, so
 * those must exist before a helper runs. The documents path and the external-resource path are
 * worked out once and cached in static fields, where an empty string means not yet resolved. Work
 * that touches views, such as keeping the screen on or saving gallery images, is posted to the UI
 * thread.
 */
package com.quanevo.bfg.placeholder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;

import com.quanevo.analytics.AnalyticsWrapper;
import com.quanevo.analytics.FirebaseWrapper;
import com.quanevo.bfg.placeholder.AppAnalytics.SessionEvent;
import com.quanevo.bfg.placeholder.utils.ImageGallery;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class JProxy
{
	class AdsType
	{
		public static final int Trailer = 1;
		public static final int Banner = 2;
	}

	/**
	 * Caches for getDocumentsPath and getExternalResourcesPath; once either is non-empty it is
	 * returned without checking the file system again.
	 */
	public static String m_srDocumentsPath = "";
	public static String m_srExternalResourcesPath = "";

	static public String getDocumentsPath() {
		if ( !m_srDocumentsPath.isEmpty() )
			return m_srDocumentsPath;
		m_srDocumentsPath = App.getApp().getFilesDir().getAbsolutePath();
		return m_srDocumentsPath;
	}

	/**
	 * Builds the main expansion file name from a fixed version string and the package name; for
	 * package a.b this gives main.23.a.b.obb, or main_23_a_b.jet when the provider type is
	 * INTERNAL_APK.
	 */
	public static String getMainObbFileName()
	{
		String obbFileName = "";
		try
		{
			App app = App.getApp();
			PackageManager pm = app.getPackageManager();
			String pkgName = app.getPackageName();
			int versionCode = pm.getPackageInfo(pkgName, 0).versionCode;
			String versionString = Integer.toString(23);
			String extension = ".obb";

			ObbProvider.ObbProviderType obbType = ObbProvider.getObbProviderType();

			if ( obbType == ObbProvider.ObbProviderType.INTERNAL_APK )
				extension = ".jet";

			obbFileName = "main." + versionString + "." + pkgName;

			// Dots are replaced before the extension is added, otherwise the extension's own dot
			// would also become an underscore.
			if ( obbType == ObbProvider.ObbProviderType.INTERNAL_APK )
				obbFileName = obbFileName.replace('.', '_');

			obbFileName += extension;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// When the package lookup fails, the empty name set at the start is returned, so
			// callers get an empty string rather than an exception.
			e.printStackTrace();
		}
		return obbFileName;
	}

	/**
	 * Returns a bare file name for INTERNAL_APK, a full path under the primary external storage's
	 * android/obb/<package> folder for EXTERNAL or GOOGLE, and an empty string for any other
	 * provider type.
	 */
	public static String getExternalResourcesPathMainObb()
	{
		String obbFilePath = "";
		ObbProvider.ObbProviderType obbType = ObbProvider.getObbProviderType();
		if ( obbType == ObbProvider.ObbProviderType.INTERNAL_APK )
		{
			obbFilePath = getMainObbFileName();
		}
		else if ( obbType == ObbProvider.ObbProviderType.EXTERNAL || obbType == ObbProvider.ObbProviderType.GOOGLE )
		{
			App app = App.getApp();

			String obbFileName = getMainObbFileName();

			obbFilePath = Environment.getExternalStorageDirectory().toString() + "/android/obb/" + app.getPackageName()+ "/"+obbFileName;
		}
			
		return obbFilePath;
	}

	/**
	 * Makes sure a Pictures folder and a game-named subfolder exist on primary external storage,
	 * then returns the subfolder path with a trailing slash; the path is returned whether or not
	 * the folders could be created.
	 */
	public static String getExternalImagesPath()
	{
		String externalPath = Environment.getExternalStorageDirectory().toString();
		// The parent folder is created first because File.mkdir does not create missing parent
		// directories.
		File file = new File(externalPath+"/Pictures");
		if(!file.exists()) file.mkdir();

		file = new File(externalPath+"/Pictures/Hidden - Labyrinths of worlds 8");
		if(!file.exists()) file.mkdir();

		externalPath += "/Pictures/Hidden - Labyrinths of worlds 8";

		externalPath += "/";
		return externalPath;
	}

	/**
	 * Posts the save to the UI thread; the byte array is handed over by reference, so the caller
	 * must not change it before the posted task runs.
	 */
	public static void setImageToGallery(final String filePath, final byte[] pImageData, final int nImageDataSize) {
		GameActivity.getGameActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ImageGallery.setImageToGallery(filePath, pImageData, nImageDataSize);
			}
		});
	}

	/**
	 * Gives true only for an existing path that is not a directory; missing paths and folders both
	 * give false.
	 */
	public static boolean checkIfFileExist(String checkFilePath)
	{
		boolean result = false;
		File file = new File(checkFilePath);
		if(file.exists() && !file.isDirectory())
		{
			result = true;
		}
		return result;
	}

	/**
	 * Checks each storage volume from StorageUtils in list order for android/obb/<package> holding
	 * the marker file 1024.pak and caches the first match. If no volume has it, the result stays
	 * empty and the whole scan repeats on the next call.
	 */
	static public String getExternalResourcesPath()
	{
		if ( !m_srExternalResourcesPath.isEmpty() )
			return m_srExternalResourcesPath;

		App app = App.getApp();

		String packageName = app.getPackageName();

		List<StorageUtils.StorageInfo> ls = StorageUtils.getStorageList();
		for( int i = 0; i < ls.size(); i++ ) {
			String tPath = ls.get(i).path + "/android/obb/" + packageName;
			if ( checkIfFileExist ( tPath + "/1024.pak" ) ) {
				m_srExternalResourcesPath = tPath;
				break;
			}
		}

		return m_srExternalResourcesPath;
	}

	/**
	 * Joins JVM system properties and Build fields into a multi-line report, one labelled value
	 * per line.
	 */
	static public String getSystemInfo()
	{
		String systemInfoString =
		"System info:\n" +
		"OS vendor: "+System.getProperty("java.vendor")+
		"\nOS vendor url: "+System.getProperty("java.vendor.url")+
		"\nOS name: "+System.getProperty("os.name")+
		"\nOS architecture: "+System.getProperty("os.arch")+
		"\nOS kernel version: "+System.getProperty("os.version")+" ("+Build.VERSION.INCREMENTAL+")"+
		"\nOS codename : "+Build.VERSION.CODENAME+ " " + Build.VERSION.RELEASE+
		"\nOS API Level: "+Build.VERSION.SDK_INT+
		"\nManufacturer: "+Build.MANUFACTURER+
		"\nDevice: "+Build.DEVICE+
		"\nModel (Product): "+Build.MODEL+" ("+Build.PRODUCT+")";
		return systemInfoString;
	}

	public static AssetManager getAssetManager()
	{
		return GameActivity.getGameActivity().getAssets();
	}

	/**
	 * Tries Wi-Fi, then mobile, then the active network, and returns true at the first one
	 * reported connected; getNetworkInfo gives null for a transport the device lacks, which is why
	 * each result is null-checked.
	 */
	public static boolean hasConnection()
	{
		ConnectivityManager cm = (ConnectivityManager)App.getApp().getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		}

		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobileNetwork != null && mobileNetwork.isConnected())
		{
			return true;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null && activeNetwork.isConnected())
		{
			return true;
		}
		return false;
	}
	public static void FetchFirebaseConfig(){
		FirebaseWrapper.fetchAndActivate();
	}
	/**
	 * Without a connection nothing happens. fetchAndActivate returns a task that is not awaited,
	 * so the URL read next comes from whatever config is already active. Any exception is only
	 * printed.
	 */
	public static void ShowMoreGames()
	{
		try {
			if (hasConnection())
			{
				FirebaseWrapper.mFirebaseRemoteConfig.fetchAndActivate();
				String moreGamesUrl = FirebaseWrapper.mFirebaseRemoteConfig.getString("more_games_2_url_ek3_f2p");
				GameActivity.getGameActivity().showMoreGames2(moreGamesUrl);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void showMoreGames(String pUrl)
	{
		GameActivity.getGameActivity().showMoreGames(pUrl);
	}
	public static void ExitGame()
	{
		GameActivity.getGameActivity().exitGame();
	}
	public static void rateDialog()
	{
		GameActivity.getGameActivity().rateDialog();
	}
	public static void rateGame()
	{
		GameActivity.getGameActivity().rateApp();
	}
	public static void sendMail(String address)
	{
		GameActivity.getGameActivity().sendMail(address);
	}
	public static void showPage(String address)
	{
		GameActivity.getGameActivity().showPage(address);
	}

	public static String acceptAdsOffer(int type )
	{
		return GameActivity.getGameActivity().acceptAdsOffer(type);
	}

	public static void showDominiAppPage(String link)
	{
		GameActivity.getGameActivity().showDominiAppPage(link);
	}

	public static  boolean isUnlocked()
	{
		return GameActivity.getGameActivity().m_bIsUnlocked;
	}

	public static boolean isAppRated()
	{
		return GameActivity.getGameActivity().isAppRated();
	}

	public static void unlockGame()
	{
		GameActivity.getGameActivity().unlockGame();
	}

	public static void saveUnlockState()
	{
		GameActivity.getGameActivity().saveUnlockState();
	}

	/**
	 * Splits a semicolon-separated ID list and requests details for all IDs in one billing call;
	 * "a;b;;c" gives a, b and c, because StringTokenizer skips empty tokens.
	 */
	public static void requestPurchaseItemInfo(String itemID)
	{
		StringTokenizer tokenizer = new StringTokenizer(itemID,";");

		ArrayList<String> itemsList = new ArrayList<String>(tokenizer.countTokens());

		while ( tokenizer.hasMoreTokens() )
			itemsList.add(tokenizer.nextToken());

		GameActivity.getGameActivity().getBillingService().requestDetails(itemsList.toArray(new String[itemsList.size()]));
	}

	public static void startPurchaseItem(String itemID, String developerId, String notes, String packageName)
	{
		GameActivity.getGameActivity().getBillingService().purchase(itemID,"");
	}

	public static void consumePurchaseItem(String transactionID)
	{
		GameActivity.getGameActivity().getBillingService().consume(transactionID);
	}

	public static void acknowledgePurchaseItem(String transactionID)
	{
		GameActivity.getGameActivity().getBillingService().acknowledge(transactionID);
	}

	public static void showVideoAds()
	{
		GameActivity.getGameActivity().getVideoAdsManager().showVideoAds();
	}

	/**
	 * The keep-screen-on flag belongs to the game view, so setting it is posted to the UI thread.
	 */
	public static void DisableSleepTimer()
	{
		GameActivity.getGameActivity().runOnUiThread(new Runnable() {
			public void run() {
				GameActivity.getGameActivity().mView.setKeepScreenOn(true);
			}
		});
	}
	public static void EnableSleepTimer()
	{
		GameActivity.getGameActivity().runOnUiThread(new Runnable() {
			public void run() {
				GameActivity.getGameActivity().mView.setKeepScreenOn(false);
			}
		});
	}

	public static String getSystemLanguage()
	{
		Locale current = Locale.getDefault();
		return current.getLanguage();
	}

	/**
	 * True toggles the soft keyboard with SHOW_FORCED. False hides it only when the activity has a
	 * focused view, whose window token the hide call needs, and otherwise does nothing. A null
	 * Boolean throws on unboxing.
	 */
	public static void showVirtualKeyboard(Boolean show)
	{
		App app = App.getApp();
		InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);

		if( show )
			imm.toggleSoftInput( InputMethodManager.SHOW_FORCED, 0);
		else if( GameActivity.getGameActivity().getCurrentFocus() != null )
			imm.hideSoftInputFromWindow(GameActivity.getGameActivity().getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Logs the link as a Flurry event name and sends a Firebase select_content event that uses the
	 * link as item ID, category and name, with content type game.
	 */
	public static void sendFlurry(String pLink) {
		FlurryAgent.logEvent(pLink);
		HashMap<String, Object> analyticsParams = new HashMap<>();
		analyticsParams.put(FirebaseAnalytics.Param.ITEM_ID, pLink);
		analyticsParams.put(FirebaseAnalytics.Param.ITEM_CATEGORY, pLink);
		analyticsParams.put(FirebaseAnalytics.Param.ITEM_NAME, pLink);
		analyticsParams.put(FirebaseAnalytics.Param.CONTENT_TYPE, "game");
		AnalyticsWrapper.sendEvent(GameActivity.getGameActivity(), FirebaseAnalytics.Event.SELECT_CONTENT, analyticsParams);
	}

	/**
	 * The three strings become a Flurry event name with one key/value pair, and in the same order
	 * the Firebase item ID, category and name.
	 */
	public static void sendFlurry(String pEventAction, String pEventKey, String pEventValue) {
		Map<String, String> flurryParams = new HashMap<String, String>();
		flurryParams.put(pEventKey, pEventValue);
		FlurryAgent.logEvent(pEventAction, flurryParams);
		HashMap<String, Object> analyticsParams = new HashMap<>();
		analyticsParams.put(FirebaseAnalytics.Param.ITEM_ID, pEventAction);
		analyticsParams.put(FirebaseAnalytics.Param.ITEM_CATEGORY, pEventKey);
		analyticsParams.put(FirebaseAnalytics.Param.ITEM_NAME, pEventValue);
		analyticsParams.put(FirebaseAnalytics.Param.CONTENT_TYPE, "game");
		AnalyticsWrapper.sendEvent(GameActivity.getGameActivity(), FirebaseAnalytics.Event.SELECT_CONTENT, analyticsParams);
	}

	/**
	 * Copies each top-level key and value of the JSON object into a new SessionEvent, then sends
	 * it. names() is null for an empty object, so {} sends the event with no params. Malformed
	 * JSON throws before sendEvent, so nothing is sent and the error is only printed.
	 */
	static public void sendAnalyticsJson(String name, String paramsJson) {
		try {
			SessionEvent event = new SessionEvent(name);
			JSONObject params = new JSONObject(paramsJson);
			JSONArray names = params.names();
			if (names != null) {
				for (int i = 0; i < names.length(); ++i) {
					event.addParam(names.getString(i), params.get(names.getString(i)));
				}
			}
			event.sendEvent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
