/*
 * Two removal helpers over java.io.File: one deletes a single plain file, the other removes a
 * whole tree depth first.
 */
package com.drarivik.common.kinfoc;

import java.io.File;

public class FileUtil {

	/** Deletes a file; a folder or a missing path is left alone. */
	public static boolean deleteFile(String path) {
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/** Deletes a folder with all it holds, or a single file. */
	public static boolean deleteDir(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		// listFiles is null for a plain file or an unreadable folder, so children are skipped and
		// only the path itself is deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// The result only says whether the top path went. A child that could not be deleted keeps
		// its folder in place and gives false.
		return file.delete();
	}
}
