/*
 * Reports a device as rooted when a file named su exists in one of three fixed system directories.
 * The lookup tries the directories in order and returns the first full path that exists, or null
 * when none does.
 */
package com.drarivik.common.util;

import java.io.File;

public class RootUtil {
	
	private static final String[] SU_SEARCH_PATHS = new String[] { "/system/sbin/", "/system/xbin/", "/system/bin/" };
	
	public static boolean isDeviceRooted() {
		return (RootUtil.findBinary("su") != null);
	}
	
	private static String findBinary(String binaryName) {
		if((binaryName.indexOf('/') == -1)) {
			for(int i = 0; i < SU_SEARCH_PATHS.length; i++) {
				try {
					String tempbinaryName = SU_SEARCH_PATHS[i] + binaryName;
					if((new File(tempbinaryName)).exists()) {
						return tempbinaryName;
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			return null;		
		}
		
		// A name that already contains a slash is returned as given, without checking that such a
		// file exists.
		return binaryName;
	}

}
