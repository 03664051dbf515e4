/*
 * Sends a report body by HTTP POST to each collector URL in ReportConfig.ENDPOINTS, in order, and
 * stops at the first one that answers 200. post() runs the loop and makes exactly one listener
 * call. send() makes one attempt: it builds a fresh Apache client, applies the current network's
 * proxy through NetUtil, and shuts the client down whatever the outcome. Everything runs on the
 * caller's thread, so each unreachable collector blocks it for up to the timeouts before the next
 * is tried.
 */
package com.drarivik.common.kinfoc;

import android.content.Context;

import com.drarivik.common.log.Logger;
import com.drarivik.common.report.ReportConfig;
import com.drarivik.common.util.NetUtil;
import com.drarivik.common.util.ReportBuilder;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Posts report rows to the collectors of ReportConfig.ENDPOINTS, in their listed order, until one
 * answers 200.
 */
public class PostHelper {
	private static final String TAG = ReportBuilder.INFOC_TAG;

	public interface PostListener {
		void onPostSuccess(long id, PostResult pr);

		void onPostFailure(PostResult pr);
	}

	/**
	 * Sends the body on the calling thread and tells the listener how it went.
	 *
	 * @return true when a collector took the body
	 */
	static boolean post(Context context, String body, PostResult result, PostListener listener) {
		// With an empty endpoint list the loop never runs, and the failure callback fires at once.
		for (String endpoint : ReportConfig.ENDPOINTS) {
			if (send(context, endpoint, body)) {
				// The batch's last row id goes to the listener as the id, together with the same
				// result object that was passed in.
				listener.onPostSuccess(result.getLastTime(), result);
				return true;
			}
		}
		// failed() gives a copy whose last time is 0, so a failure never carries the batch's last
		// row id.
		listener.onPostFailure(result.failed());
		return false;
	}

	private static boolean send(Context context, String endpoint, String body) {
		DefaultHttpClient client = new DefaultHttpClient();
		// The connect timeout and the socket-read timeout are each 10000 ms.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 10000);
		NetUtil.applyProxy(context, client);
		try {
			HttpPost post = new HttpPost(endpoint);
			post.setEntity(new StringEntity(body, "UTF-8"));
			HttpResponse response = client.execute(post);
			// The entity is consumed before the status check so the connection's content is read
			// out. Any status other than 200, redirects included, counts as a miss and moves on to
			// the next endpoint.
			EntityUtils.consume(response.getEntity());
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
		} catch (IOException e) {
			Logger.warn(TAG, "Post to " + endpoint + " failed: " + e);
			return false;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
