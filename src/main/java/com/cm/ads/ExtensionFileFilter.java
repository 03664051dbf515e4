/*
 * File filter that accepts only non-directory files whose name ends with the given suffix, using a
 * plain case-sensitive string match.
 */
package com.cm.ads;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

public class ExtensionFileFilter implements FileFilter {

	private String extension;

	public ExtensionFileFilter(String extension) {
		this.extension = extension;
	}

	@Override
	public boolean accept(File file) {
		if (!file.isDirectory()) {
			String fileName = file.getName();
			if (TextUtils.isEmpty(fileName)) {
				return false;
			}
			return fileName.endsWith(extension);
		}

		return false;
	}
}
