/*
 * Turns the ad server's JSON reply into a CmcmAdResponse; the stream constructor injects a body,
 * so sendRequest parses it without any network call.
 */
package com.cmcm.adsdk;

import com.cm.ads.Log;

import java.io.InputStream;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class CmcmRequestGeneralAd extends CmcmRequestAd<CmcmAdResponse> {


	

	public CmcmRequestGeneralAd() { }
	public CmcmRequestGeneralAd(InputStream jsonStream) { 
		is = jsonStream;
        Log.d(("Parse is null") + (is == null));
	}

	/**
	 * Reads the whole stream as one token, since the \A delimiter matches only at the start of
	 * input, decoding with the platform default charset; an empty stream yields "".
	 */
	private String convertStreamToString(InputStream is) {
		String rtStr = "";
		try {
			Scanner s = new Scanner(is).useDelimiter("\\A");
			rtStr = s.next();
		} catch (NoSuchElementException e) {

		}
		return rtStr;
	}

	@Override
	CmcmAdResponse parse(InputStream inputStream,boolean isVideo) throws CmcmRequestException {

		CmcmAdResponse ad = new CmcmAdResponse();

		try {		
			
			// Video requests skip parsing and return a response with no fields set.
			if (!isVideo) {

				String jsonString = convertStreamToString(inputStream);

				if (jsonString == null) {
					throw new CmcmRequestException("Document is not an json");
				}

				if (Log.LOGGING_ENABLED) {
                    Log.d(("Ad RequestPerform HTTP Response: " + jsonString));
				}

				JSONObject rootJO = new JSONObject(jsonString);

				// A missing code reads as 0, the success case; codes above 1 are errors, and 1 or
				// anything below 0 sets type 2.
				int code = rootJO.optInt("code");
				if (code > 1) {
					String errorMsg = rootJO.optString("errormsg");
					throw new CmcmRequestException(
							"Error Response received: " + errorMsg);
				} else if (code == 0) {

					JSONObject adJO = rootJO.optJSONObject("ad");

					if (adJO!=null) {
						String name = adJO.optString("name");
						String clkurl = adJO.optString("clkurl");
						String content = adJO.optString("content");
						String track = adJO.optString("track");
						String clktype = adJO.optString("clktype");
						int urltype = adJO.optInt("urltype");
						int refresh = adJO.optInt("refresh");
						boolean scale = adJO.optBoolean("scale");
						String img = adJO.optString("img");
						String imgFrameUrl = adJO.optString("frameimg");
						ad.setType(7);
						// The image URL is inserted before every backslash is stripped, so
						// backslashes in img are removed too; for example, a\/b becomes a/b.
						content = content.replace("[IMGURL]", img);
						content = content.replace("\\", "");
						ad.setText(content);
						ad.setImageUrl(img);
						ad.setImageFrameUrl(imgFrameUrl);
						ad.setTrackingPixel(track);
						CmcmClickType clickType = CmcmClickType.getValue(clktype);
						ad.setClickType(clickType);
						ad.setClickUrl(clkurl);
						ad.setUrlType(urltype);
						ad.setRefresh(refresh);
						ad.setScale(scale);
						ad.setName(name);
					}

				} else {

					ad.setType(2);
				}
			}
		} catch (JSONException e) {
			throw new CmcmRequestException(
					"Cannot parse Response", e);
		} catch (Throwable t) {
			// This also catches the exception thrown for codes above 1, so callers get it as the
			// cause of a "Cannot read Response" exception.
			throw new CmcmRequestException(
					"Cannot read Response", t);
		}
		return ad;
	}

	@Override
	CmcmAdResponse parseTestString()
			throws CmcmRequestException {
		return parse(is,false);
	}

}
