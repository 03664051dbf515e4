/*
 * Runnable that, when run, shares the image stored by ShareJNI.setShareImage to one platform.
 */
package com.teltano.social;

final class PlatformShareTask implements Runnable {
	final ShareJNI.Platform platform;

	PlatformShareTask(ShareJNI.Platform platform) {
		this.platform = platform;
	}

	public void run() {
		ShareJNI.sendSharedImage(platform);
	}
}
