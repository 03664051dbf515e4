/*
 * Static helpers that turn app and device data into text: a schema file in the app's files
 * directory, a crash report and URL-style parameter strings. writeInfocFile serialises a new
 * ReportSchema and hands it to writeFileIfChanged, which rewrites kfmt.dat only when the MD5 of
 * the new text differs from the file's. buildCrashReport and buildBaseParams draw device fields
 * from DeviceUtil, while buildQueryString joins any map of key/value pairs.
 */
package com.drarivik.common.util;

import android.content.Context;
import android.text.format.DateFormat;

import com.cm.ads.Util;
import com.drarivik.common.kinfoc.FileUtil;
import com.drarivik.common.report.ReportSchema;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;

public class ReportBuilder {

	public static final String KFMT_FILE_NAME = "kfmt.dat";
	public static final String INFOC_TAG = "KInfoc";

	/**
	 * Returns false when context or its files directory is null, otherwise the result of
	 * writeFileIfChanged.
	 */
	public static boolean writeInfocFile(Context context) {
		boolean isOk = false;
		if (null != context) {
			File filesdir = context.getFilesDir();
			if (null != filesdir) {
				String filename = filesdir.getAbsolutePath()
						+ File.separatorChar + KFMT_FILE_NAME;
				ReportSchema rs = new ReportSchema();
				isOk = writeFileIfChanged(rs.toString(), filename);
			}
		}
		return isOk;
	}

	// Leaves the file untouched when its MD5 already matches the data
	private static boolean writeFileIfChanged(String data, String filePath) {
		// Starts true so that an unchanged file counts as success; null data or a null path sets
		// it to false at the end.
		boolean isOk = true;
		if (null != filePath && null != data) {

			try {
				File f = new File(filePath);
				// An existing regular file is compared by MD5 and deleted if it differs, and an
				// existing directory at the path is removed so that a file can be created there.
				// Any exception during this check returns false before anything is written.
				if (null != f && f.exists()) {
					if (f.isFile()) {
						String oldmd5 = Md5Util.computeFileMd5(f);
						InputStream in = new ByteArrayInputStream(data
								.getBytes());
						String newmd5 = Md5Util.computeStreamMd5(in);
						if (oldmd5.equals(newmd5)) {
							if (null != in) {
								in.close();
							}
							return isOk;
						} else {
							if (null != in) {
								in.close();
							}
							f.delete();
						}
					} else {
						FileUtil.deleteDir(filePath);
					}
				}
			} catch (Exception e) {
				return false;
			}

			InputStream in = null;
			OutputStream out = null;

			try {
				in = new ByteArrayInputStream(data.getBytes());
				// If opening the output throws IOException it is swallowed and out stays null, so
				// the copy loop below throws and the method returns false.
				out = new FileOutputStream(filePath);

			} catch (IOException e) {
			}

			// Copies in 4 KB chunks, so a 10000-byte schema takes three reads of 4096, 4096 and
			// 1808 bytes.
			byte[] buf = new byte[4 * 1024];
			int ch = -1;
			try {
				while ((ch = in.read(buf)) > 0) {
					out.write(buf, 0, ch);
				}

				in.close();
				out.flush();
				out.close();
			} catch (Exception e) {
				// On failure only out is closed, and the file may be left partly written.
				isOk = false;
				Util.closeQuietly(out);
			}
		} else {
			isOk = false;
		}
		return isOk;
	}

	/**
	 * Returns an empty string for a null throwable or when any step throws, for example if
	 * DeviceUtil fails.
	 */
	public static String buildCrashReport(Context context, Throwable ex) {
		String err = "";
		if (ex != null) {
			try {
				String timestamp = DateFormat.format("yyyy-MM-dd kk:mm:ss",
						System.currentTimeMillis()).toString();
				DeviceInfo di = DeviceUtil.getDeviceInfo(context);
				StringWriter sw = new StringWriter();
				// Sections are separated by CRLF line ends, and CurrentActivity is always written
				// as the literal text null.
				sw.write("--------Mobile Infomation--------\r\n");
				sw.write("VersionCode=" + di.versionCode + "\r\nCurrentActivity=null"
						+ "\r\nVersionName=" + di.versionName + "\r\nCrashTime="
						+ timestamp + "\r\nChannel=" + di.channel + "\r\nAppFlags="
						+ di.appFlags + "\r\nDebug=" + di.debug + "\r\nImei=" + di.imei
						+ "\r\nBoard=" + di.board + "\r\nBootLoader=" + di.bootLoader
						+ "\r\nBrand=" + di.brand + "\r\nCpuAbi=" + di.cpuAbi
						+ "\r\nCpuAbi2=" + di.cpuAbi2 + "\r\nDevice=" + di.device
						+ "\r\nDisplay=" + di.display + "\r\nFingerPrint=" + di.fingerPrint
						+ "\r\nHardware=" + di.hardware + "\r\nHost=" + di.host
						+ "\r\nNid=" + di.nid + "\r\nManufacturer=" + di.manufacturer
						+ "\r\nModel=" + di.model + "\r\nProduct=" + di.product + "\r\nRadio="
						+ di.radio + "\r\nTags=" + di.tags + "\r\nType=" + di.type
						+ "\r\nUser=" + di.user + "\r\nCodeName=" + di.codeName
						+ "\r\nIncremental=" + di.incremental + "\r\nRelease=" + di.release
						+ "\r\nSdk=" + di.sdk + "\r\nSdkInt=" + di.sdkInt + "\r\n");
			
				sw.write("\r\n\r\n--------Exception Localize Message--------\r\n");
				String lms = ex.getLocalizedMessage();
				// A throwable with no message leaves this section empty.
				if (null != lms) {
					sw.write(lms);
				}
				
				sw.write("\r\n\r\n--------Exception Stack Trace--------\r\n");
				PrintWriter pw = new PrintWriter(sw);
				if (null != pw) {
					// The trace of ex prints its cause chain after it, each cause once.
					ex.printStackTrace(pw);
					pw.close();
				}
				err = sw.toString();
				sw.close();
			} catch (Exception e) {
			}
		}
		return err;
	}

	/**
	 * Joins entries as key=value pairs separated by &, so {a=1, b=2} gives a=1&b=2 in the map's
	 * iteration order. An empty map gives an empty string and a null map the literal text null.
	 * Keys and values are appended as they are, so a null value appears as null.
	 */
	public static String buildQueryString(Map<String, String> params) {
		if (null != params) {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				sb.append(entry.getKey());
				sb.append("=");
				sb.append(entry.getValue());
				sb.append("&");
			}

			// Removes the trailing & left by the last entry.
			if (sb.length() > 1) {
				sb.deleteCharAt(sb.length() - 1);
			}
			return sb.toString();
		} else {
			return "null";
		}
	}

	/**
	 * context must be non-null, since getPackageName is called on it outside any try; only a
	 * failure in getUuid is caught, which writes uuid=0. The userid, sdktype, sdkver and appid
	 * fields are fixed values.
	 */
	public static String buildBaseParams(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append("uuid=");
		try {
			sb.append(DeviceUtil.getUuid(context));
		} catch (Exception e) {
			sb.append("0");
		}
		sb.append("&userid=0");
		sb.append("&sdktype=-1");
		sb.append("&sdkver=-1");
		sb.append("&appid=");
		sb.append("-1");
		sb.append("&pkname=");
		sb.append(context.getPackageName());
		sb.append("&appname=");
		sb.append(DeviceUtil.getAppName(context));
		sb.append("&vercode=");
		sb.append(DeviceUtil.getVersionCode(context));
		sb.append("&vername=");
		sb.append(DeviceUtil.getVersionName(context));
		sb.append("&aid=");
		sb.append(Util.getDeviceId(context));
		return sb.toString();
	}
}
