/*
 * Stand-in (stubs/): a small replacement for the HTTP library the SDK bundled, which no registry
 * serves. Only the members the SDK calls.
 */
package com.cm.ads.loader.request;

import com.cm.ads.loader.Listener;
import com.cm.ads.loader.Request;

import org.json.JSONObject;

/**
 * Fetches a JSON object: a GET, or a POST of jsonRequest where one is given.
 */
public class JsonObjectRequest extends Request<JSONObject> {
	private final JSONObject jsonRequest;

	public JsonObjectRequest(String url, JSONObject jsonRequest, Listener<JSONObject> listener) {
		super(url, listener);
		this.jsonRequest = jsonRequest;
	}

	@Override
	protected byte[] getBody() {
		return jsonRequest == null ? null : jsonRequest.toString().getBytes();
	}

	@Override
	protected JSONObject parse(byte[] data) throws Exception {
		return new JSONObject(new String(data, "UTF-8"));
	}
}
