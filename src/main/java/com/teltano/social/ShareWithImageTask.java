/*
 * A Runnable that carries one image-share request. When run, it passes its platform, image name,
 * message and URL to ShareJNI.shareWithImage on whatever thread runs it.
 */
package com.teltano.social;

final class ShareWithImageTask implements Runnable {
	final ShareJNI.Platform platform;
	final String imageName;
	final String message;
	final String url;

	ShareWithImageTask(ShareJNI.Platform platform, String imageName, String message, String url) {
		this.platform = platform;
		this.imageName = imageName;
		this.message = message;
		this.url = url;
	}

	public void run() {
		ShareJNI.shareWithImage(platform, imageName, message, url);
	}
}
