/*
 * Manages the ad jar files and their database records. It downloads jars into the jar directory
 * and fetches the JSON config through lazily created request queues. It parses the config into
 * OtherAd records and decides whether a cached record's config or jar needs replacing. It installs
 * jars bundled as class-loader resources. A database row counts as valid only while its jar file
 * exists, so the lookups delete any row whose file is gone.
 */
package com.cm.ads;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.cm.ads.db.DbManager;
import com.cm.ads.images.Netroid;
import com.cm.ads.loader.Listener;
import com.cm.ads.loader.RequestQueue;
import com.cm.ads.loader.cache.DiskCache;
import com.cm.ads.loader.request.JsonObjectRequest;
import com.cm.ads.loader.toolbox.FileDownloader;
import com.drarivik.common.kinfoc.FileUtil;
import com.drarivik.common.util.Md5Hex;
import com.drarivik.common.util.Md5Util;
import com.drarivik.common.util.NetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadJar {

	/**
	 * Tag put on every profile request, so that cancelProfile can cancel them as a group.
	 */
	private static final String REQUEST_TAG = "request_config";
	
	private RequestQueue downloadQueue;
	private RequestQueue profileQueue;

	private FileDownloader mDownloader;
	/**
	 * Volatile so that the double-checked locking in getInstance never hands out a partly built
	 * instance.
	 */
	private static volatile DownloadJar download;

	private HashMap<String, OtherAd> oldAds = null;

	public static DownloadJar getInstance() {
		if (download == null) {
			synchronized (DownloadJar.class) {
				if (download == null) {
					download = new DownloadJar();
				}
			}
		}
		return download;
	}

	/**
	 * Nothing is queued on a 2G network or for an empty url. The saved path is the jar directory
	 * plus Util.getFileName(url), the same path that isExistsJar checks later.
	 */
	public void download(Context context, String url, Listener<Void> downloadListener) {
		Log.d("download: " + url);
		if (NetUtil.getNetworkType(context) == NetUtil.NETWORK_TYPE_2G) {
			return;
		}

		if (url == null || url.length() == 0) {
			return;
		}

		File file = Util.getJarDir(context);
		// The queue and downloader are built on the first call and then reused. cancelDownload
		// clears the downloader but keeps both objects.
		if (downloadQueue == null)
			downloadQueue = Netroid.newRequestQueue(context, new DiskCache(file, Const.HTTP_DISK_CACHE_SIZE), 1);
		if (mDownloader == null)
			mDownloader = new FileDownloader(downloadQueue, 1);
		if (!file.exists()) {
			// mkdir creates only the last directory level, so the parent of the jar directory must
			// already exist.
			file.mkdir();
		}
		String saveFile = file.getAbsolutePath();
		String fileName = Util.getFileName(url);
		mDownloader.add(saveFile + File.separatorChar + fileName, url, downloadListener);
	}
	
	/**
	 * Uses its own queue without a disk cache, created lazily. cancelProfile drops this queue, so
	 * the next call builds a new one.
	 */
	public void getProfile(Context context, String url,Listener<JSONObject> profileListener) {
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, profileListener);
		jsonObjectRequest.setTag(REQUEST_TAG);
		if (profileQueue == null) {
			profileQueue = Netroid.newRequestQueue(context, null, 1);
		}
		profileQueue.add(jsonObjectRequest);
	}

	public void cancelDownload() {
		if (mDownloader != null) {
			mDownloader.clearAll();
		}
	}
	
	public void cancelProfile() {
		if(profileQueue != null){
			profileQueue.cancelAll(REQUEST_TAG);
		}
		profileQueue = null;
	}

	/**
	 * Returns the stored record only when its jar file is on disk. Otherwise it deletes the row
	 * and returns null, so callers treat the ad as absent.
	 */
	public OtherAd getOldOtherAd(Context context, String adName) {
		OtherAd ad = DbManager.getInstance(context).getOtherAdDaoImpl().get(adName);
		if (ad != null) {
			// check file is exist
			if (!isExistsJar(context, ad)) {
				DbManager.getInstance(context).getOtherAdDaoImpl().delete(ad.getName());
				ad = null;
			}
		}

		return ad;
	}

	public List<OtherAd> getAllOldOtherAd(Context context) {
		Log.d("getAllOldOtherAd");

		// Rows come sorted by weight, highest first, and that order is kept in the returned list.
		List<OtherAd> adList = DbManager.getInstance(context).getOtherAdDaoImpl().find(null, null, null, null, null, "weight desc", null);
		if (adList == null || adList.isEmpty()) {
			// An empty table gives null. A table whose jars are all missing gives an empty list
			// instead.
			return null;
		}

		int size = adList.size();
		OtherAd ad = null;
		List<String> toBeDeleteNames = new ArrayList<String>();

		for (int i = 0; i < size; i++) {

			ad = adList.get(i);
			if (ad == null) {
				continue;
			}

			if (!isExistsJar(context, ad)) {
				adList.remove(i);
				// Stepping i and size back after a removal keeps the loop from skipping the
				// element that shifted into slot i.
				i--;
				size--;
				toBeDeleteNames.add(ad.getName());
			}

		}

		// delete ADs whose jar no longer exists from the database
		String[] args = new String[toBeDeleteNames.size()];
		Iterator<String> iterator = toBeDeleteNames.iterator();
		int i = 0;
		while (iterator.hasNext()) {
			args[i] = iterator.next();
			i++;
		}

		Log.w("delete not exist jar AD from database!");
		// All stale rows are removed with a single delete call.
		DbManager.getInstance(context).getOtherAdDaoImpl().delete(args);

		return adList;
	}

	/**
	 * Config changes count only if the new record has a non-null value for that field. A weight
	 * change counts only when the new version code is not lower. For example, an old record with
	 * version 3 and weight 5 and a new one with version 2 and weight 7 is not updated for the
	 * weight; it can still be updated for a different param, md5, name or url.
	 */
	public boolean isUpdateConfig(OtherAd newAd, OtherAd oldAd) {

		if (oldAd == null) {
			return true;
		}

		if (newAd.getVerCode() >= oldAd.getVerCode() && oldAd.getWeight() != newAd.getWeight()) {
			return true;
		}

		if (newAd.getParam() != null) {
			if (!newAd.getParam().equals(oldAd.getParam())) {
				return true;
			}
		}

		if (newAd.getMd5() != null) {
			if (!newAd.getMd5().equals(oldAd.getMd5())) {
				return true;
			}
		}

		if (newAd.getName() != null) {
			if (!newAd.getName().equals(oldAd.getName())) {
				return true;
			}
		}

		if (newAd.getUrl() != null) {
			if (!newAd.getUrl().equals(oldAd.getUrl())) {
				return true;
			}
		}
		
		if(newAd.isHasLibrary() != oldAd.isHasLibrary()){
			return true;
		}

		return false;
	}

	/**
	 * A higher version code always triggers a jar update. An equal or lower version code still
	 * triggers one when the md5 differs. For example, old version 5 and new version 4 with
	 * different md5 values returns true.
	 */
	public boolean isUpdateJar(Context context, OtherAd newAd, OtherAd oldAd) {
		if (oldAd == null) {
			return true;
		}

		if (newAd.getVerCode() > oldAd.getVerCode()) {
			return true;
		} else {
			String md5 = newAd.getMd5();
			Log.d("isUpdateJar md5 from local database: " + oldAd.getMd5());
			Log.d("isUpdateJar md5 from cloud: " + md5);
			if (md5.equals(oldAd.getMd5())) {
				return false;
			} else {
				Log.d("isUpdateJar md5 is different!");
				return true;
			}
		}
	}

	public boolean isExistsJar(Context context, OtherAd newAd) {
		StringBuffer fileName = new StringBuffer();
		// The path is built the same way as in download and installBuidinAds, so all three agree
		// on where a jar is stored.
		fileName.append(Util.getJarDir(context).getAbsolutePath()).append(File.separatorChar).append(Util.getFileName(newAd.getUrl()));
		File f = new File(fileName.toString());
		return f.exists();
	}

	public OtherAd getOldAd(OtherAd newAd) {

		if (oldAds != null) {
			return oldAds.get(newAd.getName());
		}

		return null;
	}

	/**
	 * Reads the "interstitial" array into a map keyed by ad name, so a later entry with the same
	 * name replaces an earlier one. Returns null for empty input, a missing or empty array, or a
	 * JSONException.
	 */
	public HashMap<String, OtherAd> getOtherAds(String jsonString) {
		HashMap<String, OtherAd> temp = null;

		if (TextUtils.isEmpty(jsonString)) {
			return temp;
		}
		try {
			JSONObject obj = new JSONObject(jsonString);
			if (obj == null || obj.isNull("interstitial")) {
				return temp;
			}

			JSONArray adsArray = obj.getJSONArray("interstitial");
			if (adsArray.length() != 0) {
				temp = new HashMap<String, OtherAd>();
			} else {
				return temp;
			}

			for (int i = 0; i < adsArray.length(); i++) {
				JSONObject adObj = (JSONObject) adsArray.opt(i);
				if (adObj != null) {
					OtherAd ad = getOtherAd(adObj);
					temp.put(ad.getName(), ad);
				}
			}

		} catch (JSONException e) {
		}
		return temp;
	}

	/**
	 * The opt getters never throw on missing keys: a missing string becomes "", a number 0 and a
	 * boolean false. The JSON keys "params", "versioncode" and "has_native_lib" feed param,
	 * verCode and hasLibrary.
	 */
	public OtherAd getOtherAd(JSONObject adObj) throws JSONException {
		OtherAd ad = new OtherAd();
		ad.setName(adObj.optString("name"));
		ad.setMd5(adObj.optString("md5"));
		ad.setUrl(adObj.optString("url"));
		ad.setWeight(adObj.optInt("weight"));
		ad.setParam(adObj.optString("params"));
		ad.setVerCode(adObj.optInt("versioncode"));
		ad.setHasLibrary(adObj.optBoolean("has_native_lib"));
		return ad;
	}

	/**
	 * An existing file at path is never overwritten. The input stream is closed in every case,
	 * including that early return, so the caller must not reuse it.
	 */
	public void copyFie(InputStream in, String path) {
		FileOutputStream fos = null;
		try {
			File jarFile = new File(path);
			if (jarFile != null && jarFile.exists()) {
				return;
			}

			fos = new FileOutputStream(jarFile);
			if (in == null || fos == null) {
				return;
			}
			byte[] buffer = new byte[4096];
			int count = 0;
			while ((count = in.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
		} catch (Exception e) {
			// a partial copy is removed, so it is not taken for the jar later
			new File(path).delete();
		} finally {
			try {
				if (in != null)
					in.close();
				if (fos != null)
					fos.close();

			} catch (IOException e) {
			}
		}

	}

	private boolean copyAssetFile(Context context, String srcFile, String dstFile) {
		boolean bret = false;
		if (null != context && dstFile != null && srcFile != null) {
			AssetManager mng = context.getAssets();
			InputStream in = null;
			FileOutputStream os = null;
			try {
				File dstFileObject = new File(dstFile);
				if (null != dstFileObject && dstFileObject.exists()) {
					if (dstFileObject.isFile()) {
						String dstFileObjectMd5 = Md5Util.computeFileMd5(dstFileObject);
						InputStream assetIn = null;
						try {
							assetIn = mng.open(srcFile);

						} catch (IOException e) {
						}
						String dstFileObjectMd5Local = Md5Util.computeStreamMd5(assetIn);
						bret = dstFileObjectMd5.equals(dstFileObjectMd5Local);
						if (null != assetIn) {
							assetIn.close();
						}
						if (bret) {
							return bret;
						} else {
							dstFileObject.delete();
						}
					} else {
						FileUtil.deleteDir(dstFile);
					}
				}
				try {
					in = mng.open(srcFile);
					os = new FileOutputStream(dstFile);
				} catch (IOException e) {
				}
				byte[] buffer = new byte[4096];
				int count = -1;
				while ((count = in.read(buffer)) > 0) {
					os.write(buffer, 0, count);
				}
				in.close();
				os.flush();
				os.close();
				bret = true;

			} catch (Exception e) {
				bret = false;
			} finally {
				Util.closeQuietly(in);
				Util.closeQuietly(os);
			}

		}
		return bret;

	}

	/**
	 * Copies a resource from the class loader of the context's class to dstFile. Returns true only
	 * after a full copy. An existing file makes it return false without copying. A directory at
	 * that path is deleted first. A missing resource returns false.
	 */
	private boolean installBuiltinResource(Context context, String srcFile, String dstFile) {
		boolean bret = false;
		if (null != context && dstFile != null && srcFile != null) {
			ClassLoader cloader = context.getClass().getClassLoader();
			InputStream in = null;
			FileOutputStream os = null;
			try {

				File dstFileObject = new File(dstFile);
				if (null != dstFileObject && dstFileObject.exists()) {
					if (dstFileObject.isFile()) {
						Log.e("dst file is exist!");
						return bret;
					} else {
						FileUtil.deleteDir(dstFile);
					}
				}
				in = cloader.getResourceAsStream(srcFile);
				if (in == null) {
					Log.e("installBuildinFile source file is missing!");
					return bret;
				}
				os = new FileOutputStream(dstFile);
				byte[] buffer = new byte[4096];
				int count = -1;
				while ((count = in.read(buffer)) > 0) {
					os.write(buffer, 0, count);
				}
				os.flush();
				bret = true;
			} catch (Exception e) {
				Log.printStackTrace(e);
			} finally {

				if (null != in) {
					try {
						in.close();
					} catch (IOException e) {
						Log.printStackTrace(e);
					}
				}
				if (null != os) {
					try {
						os.close();
					} catch (IOException e) {
						Log.printStackTrace(e);
					}
				}
			}

		} else {
			Log.e("installBuildinFile parameter invalid!");
		}
		return bret;
	}

	/**
	 * adNames, jarFileNames and jarVersionCodes are parallel arrays: index i describes one bundled
	 * ad in all three.
	 */
	String[] adNames = { "CmAd", "FaceBook", "AdMob" };
	String[] jarFileNames = { "CmAd_2.jar", "FaceBook_27.jar", "AdMob_11.jar" };
	int jarVersionCodes[] = { 2, 27, 11 };

	public void installBuidinAds(Context context) {

		String dstPath, srcName;
		for (int i = 0; i < adNames.length; i++) {
			dstPath = Util.getJarDir(context).getAbsolutePath() + File.separatorChar + Util.getFileName(jarFileNames[i]);
			srcName = jarFileNames[i];
			Log.d("installBuidinAds src: " + srcName + " dstPath: " + dstPath);
			// getOldOtherAd drops a row whose jar is missing, so a deleted jar file gets
			// reinstalled here.
			if (getInstance().getOldOtherAd(context, adNames[i]) != null) {
				Log.d("installBuidinAds " + adNames[i] + " is exist!");
				continue;
			}
			if (installBuiltinResource(context, srcName, dstPath)) {
				// insert to Db
				OtherAd ad = new OtherAd();
				ad.setName(adNames[i]);

				String md5 = Md5Hex.md5File(new File(dstPath));
				ad.setMd5(md5);

				Log.d("installBuidinAds name: " + ad.getName() + " Md5: " + ad.getMd5());

				// The url is set to the bundled file name, so isExistsJar resolves to the same
				// dstPath. Weight is never set and stays 0, which places these ads last in
				// getAllOldOtherAd.
				ad.setUrl(jarFileNames[i]);
				ad.setVerCode(jarVersionCodes[i]);

				long ret = DbManager.getInstance(context).getOtherAdDaoImpl().replace(ad);
				Log.d("installBuidinAds update db: " + ret);
			}
		}

	}

}
