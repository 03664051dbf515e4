package com.cm.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.cm.ads.db.DbManager;
import com.cm.ads.db.OtherAdDaoImpl;
import com.cm.ads.loader.Listener;
import com.cm.ads.loader.NetroidError;
import com.drarivik.common.util.Md5Hex;
import com.drarivik.common.util.Md5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadJarTest {

	/** What a listener heard. */
	static class Heard<T> implements Listener<T> {
		volatile boolean told;
		T response;

		public void onSuccess(T response) {
			this.response = response;
			told = true;
		}

		public void onError(NetroidError error) {
			told = true;
		}
	}

	private StandInServer server;
	private Context context;
	private DownloadJar downloadJar;

	@Before
	public void setUp() throws Exception {
		// the singletons keep their first app; each test is a new app
		for (Class<?> c : new Class<?>[] { DbManager.class, DownloadJar.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		server = StandInServer.start();
		context = RuntimeEnvironment.getApplication();
		network(ConnectivityManager.TYPE_WIFI, 0);
		downloadJar = DownloadJar.getInstance();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void network(int type, int subtype) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
				subtype, true, NetworkInfo.State.CONNECTED));
	}

	private static void settle() throws InterruptedException {
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static OtherAd ad(String name, int verCode, int weight) {
		OtherAd ad = new OtherAd();
		ad.setName(name);
		ad.setMd5("m");
		ad.setUrl("http://h/" + name + ".jar");
		ad.setParam("p");
		ad.setVerCode(verCode);
		ad.setWeight(weight);
		return ad;
	}

	@Test
	public void profileGivesTheAdsToWeighAgainstTheStoredOnes() throws Exception {
		ConfigRequest request = new ConfigRequest();
		request.setRequestURL(server.url("/profile"));
		request.setAppid("1001");
		Heard<JSONObject> profile = new Heard<JSONObject>();
		downloadJar.getProfile(context, request.toUri().toString(), profile);
		Await.until("the profile", () -> profile.told);
		assertTrue(server.requests.get(0), server.requests.get(0).startsWith("GET /profile?adversion=6&appid=1001&"));

		HashMap<String, OtherAd> ads = downloadJar.getOtherAds(profile.response.toString());
		assertEquals(2, ads.size());
		OtherAd cmAd = ads.get("CmAd");
		assertEquals(server.url("/jar/CmAd_3.jar"), cmAd.getUrl());
		assertEquals(60, cmAd.getWeight());
		assertEquals("pid=1", cmAd.getParam());
		assertEquals(3, cmAd.getVerCode());
		assertFalse(cmAd.isHasLibrary());
		assertTrue(ads.get("FaceBook").isHasLibrary());

		assertTrue(downloadJar.isUpdateConfig(cmAd, null));
		assertTrue(downloadJar.isUpdateJar(context, cmAd, null));
		OtherAd older = downloadJar.getOtherAds(profile.response.toString()).get("CmAd");
		older.setVerCode(2);
		assertTrue(downloadJar.isUpdateJar(context, cmAd, older));
		assertFalse(downloadJar.isUpdateJar(context, older, cmAd));
		older.setVerCode(3);
		older.setMd5("an md5 of another jar");
		assertTrue(downloadJar.isUpdateJar(context, cmAd, older));
		assertFalse(downloadJar.isUpdateConfig(cmAd, downloadJar.getOtherAds(profile.response.toString()).get("CmAd")));

		Heard<JSONObject> canceled = new Heard<JSONObject>();
		downloadJar.getProfile(context, request.toUri().toString(), canceled);
		downloadJar.cancelProfile();
		settle();
		assertFalse(canceled.told);
	}

	@Test
	public void downloadWritesTheJarIntoTheDexDir() throws Exception {
		Heard<Void> done = new Heard<Void>();
		downloadJar.download(context, server.url("/jar/CmAd_3.jar"), done);
		Await.until("the download", () -> done.told);
		assertArrayEquals(server.jar, Files.readAllBytes(new File(Util.getJarDir(context), "CmAd_3.jar").toPath()));

		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS);
		Heard<Void> on2g = new Heard<Void>();
		downloadJar.download(context, server.url("/jar/AdMob_12.jar"), on2g);
		settle();
		assertFalse(on2g.told);
		assertEquals(0, server.count("/jar/AdMob_12.jar"));

		network(ConnectivityManager.TYPE_WIFI, 0);
		Heard<Void> canceled = new Heard<Void>();
		downloadJar.download(context, server.url("/jar/FaceBook_28.jar"), canceled);
		downloadJar.cancelDownload();
		settle();
		assertFalse(canceled.told);
	}

	private static List<String> names(List<OtherAd> ads) {
		List<String> names = new ArrayList<String>();
		for (OtherAd ad : ads) {
			names.add(ad.getName());
		}
		return names;
	}

	@Test
	public void builtInAdsAreInstalledOnceAndStoredAdsComeByWeight() throws Exception {
		downloadJar.installBuidinAds(context);
		OtherAdDaoImpl dao = DbManager.getInstance(context).getOtherAdDaoImpl();
		String[] jars = { "CmAd_2.jar", "FaceBook_27.jar", "AdMob_11.jar" };
		int[] versions = { 2, 27, 11 };
		for (int i = 0; i < jars.length; i++) {
			File jar = new File(Util.getJarDir(context), jars[i]);
			OtherAd stored = dao.get(jars[i].substring(0, jars[i].indexOf('_')));
			assertEquals(Md5Hex.md5File(jar), stored.getMd5());
			assertEquals(jars[i], stored.getUrl());
			assertEquals(versions[i], stored.getVerCode());
		}

		File cmJar = new File(Util.getJarDir(context), "CmAd_2.jar");
		FileOutputStream out = new FileOutputStream(cmJar);
		out.write(1);
		out.close();
		downloadJar.installBuidinAds(context);
		assertEquals(1, cmJar.length());

		OtherAd faceBook = dao.get("FaceBook");
		faceBook.setWeight(40);
		dao.replace(faceBook);
		OtherAd adMob = dao.get("AdMob");
		adMob.setWeight(70);
		dao.replace(adMob);
		assertEquals("[AdMob, FaceBook, CmAd]", names(downloadJar.getAllOldOtherAd(context)).toString());

		new File(Util.getJarDir(context), "FaceBook_27.jar").delete();
		assertNull(downloadJar.getOldOtherAd(context, "FaceBook"));
		assertNull(dao.get("FaceBook"));
		new File(Util.getJarDir(context), "AdMob_11.jar").delete();
		assertEquals("[CmAd]", names(downloadJar.getAllOldOtherAd(context)).toString());
		assertNull(dao.get("AdMob"));
		assertEquals("CmAd", downloadJar.getOldOtherAd(context, "CmAd").getName());
	}

	@Test
	public void updateConfigChecksEachField() {
		OtherAd old = ad("CmAd", 3, 10);
		assertTrue(downloadJar.isUpdateConfig(old, null));
		assertFalse(downloadJar.isUpdateConfig(ad("CmAd", 3, 10), old));
		assertTrue(downloadJar.isUpdateConfig(ad("CmAd", 3, 20), old));
		assertFalse(downloadJar.isUpdateConfig(ad("CmAd", 2, 20), old));
		OtherAd changed = ad("CmAd", 3, 10);
		changed.setParam("q");
		assertTrue(downloadJar.isUpdateConfig(changed, old));
		changed = ad("CmAd", 3, 10);
		changed.setMd5("n");
		assertTrue(downloadJar.isUpdateConfig(changed, old));
		changed = ad("CmAd", 3, 10);
		changed.setUrl("http://h/other.jar");
		assertTrue(downloadJar.isUpdateConfig(changed, old));
		changed = ad("CmAd", 3, 10);
		changed.setHasLibrary(true);
		assertTrue(downloadJar.isUpdateConfig(changed, old));
	}

	@Test
	public void fileMd5KeepsItsLeadingZero() throws Exception {
		File file = new File(context.getFilesDir(), "ad31");
		Files.write(file.toPath(), "ad31".getBytes("UTF-8"));
		assertEquals("03a46e59348e9cb3c334635ba8402af7", Md5Util.computeFileMd5(file));
	}

	@Test
	public void emptyOrBrokenProfilesGiveNoAds() {
		for (String json : new String[] { null, "", "not json", "{}", "{\"interstitial\":[]}",
				"{\"interstitial\":\"x\"}" }) {
			assertNull(json, downloadJar.getOtherAds(json));
		}
	}
}
