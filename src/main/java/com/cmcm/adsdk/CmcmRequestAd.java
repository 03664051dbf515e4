/*
 * Fetches one ad with an HTTP GET to the URL from request.toString() and hands the response body
 * to the subclass parser for type T. When a stream has been injected into is, the network is
 * skipped and parseTestString parses that stream instead. Every failure leaves sendRequest as a
 * CmcmRequestException.
 */
package com.cmcm.adsdk;

import com.cm.ads.Const;
import com.cm.ads.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public abstract class CmcmRequestAd<T> {
	/**
	 * Non-null switches sendRequest to injected mode; CmcmRequestGeneralAd's stream constructor
	 * sets it.
	 */
	InputStream is;

	public T sendRequest(final CmcmAdRequest request) throws CmcmRequestException {

		try {
			if (is == null) {	
                Log.d("Parse Real");
				String requestString = request.toString();
                Log.d("Ad RequestPerform HTTP Get Url: " + requestString);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpConnectionParams
						.setSoTimeout(httpClient.getParams(), Const.SOCKET_TIMEOUT);
				HttpConnectionParams.setConnectionTimeout(
						httpClient.getParams(), Const.CONNECTION_TIMEOUT);
				HttpProtocolParams.setUserAgent(httpClient.getParams(), request.getUserAgent());
				HttpGet get = new HttpGet(requestString);
				get.setHeader("User-Agent", System.getProperty("http.agent"));
				HttpResponse response = httpClient.execute(get);
				try {
					int responseCode = response.getStatusLine().getStatusCode(); 
					// Any status other than 200, including other 2xx codes, counts as a failure.
					if (responseCode != HttpStatus.SC_OK) {
						throw new CmcmRequestException("Server Error. Response code:" + Integer.toString(responseCode));
					}

					InputStream content = response.getEntity().getContent();
					// The parser must read all it needs before returning, since the finally block
					// then shuts the connection down.
					return parse(content,request.isVideoRequest());
				} finally {
					// The client is this request's own; closing it releases the connection, read or not.
					httpClient.getConnectionManager().shutdown();
				}

			}else {
                Log.d("Parse Injected");
				return parseTestString();
			}
		} catch (CmcmRequestException requestException) {
			// Already the right type, so it is rethrown unchanged rather than wrapped again.
			throw requestException;
		} catch (ClientProtocolException clientProtocolException) {
			throw new CmcmRequestException("Error in HTTP request",
					clientProtocolException);
		} catch (IOException ioException) {
			throw new CmcmRequestException("Error in HTTP request", ioException);
		} catch (Throwable e) {
			throw new CmcmRequestException("Error in HTTP request", e);
		}
	}

	abstract T parse(InputStream inputStream,boolean isVideo)
			throws CmcmRequestException;

	abstract T parseTestString() throws CmcmRequestException;

}
