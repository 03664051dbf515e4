package com.cmcm.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CmcmRequestGeneralAdTest {

	private static CmcmAdResponse parse(String json) throws CmcmRequestException {
		return new CmcmRequestGeneralAd(new ByteArrayInputStream(json.getBytes())).sendRequest(new CmcmAdRequest());
	}

	@Test
	public void parsesAnAdFromTheInjectedStream() throws Exception {
		CmcmAdResponse ad = parse("{\"code\":0,\"ad\":{\"name\":\"cmad\",\"img\":\"http://h/i.png\","
				+ "\"frameimg\":\"http://h/f.png\",\"clkurl\":\"http://h/c\",\"track\":\"h/t\",\"clktype\":\"inapp\","
				+ "\"content\":\"<a href=\\\\\\\"x\\\\\\\"><img src=[IMGURL]></a>\"}}");
		assertEquals(7, ad.getType());
		assertEquals("cmad", ad.getName());
		assertEquals("http://h/i.png", ad.getImageUrl());
		assertEquals("http://h/f.png", ad.getImageFrameUrl());
		assertEquals("http://h/c", ad.getClickUrl());
		assertEquals("h/t", ad.getTrackingPixel());
		assertEquals(CmcmClickType.INAPP, ad.getClickType());
		assertEquals("<a href=\"x\"><img src=http://h/i.png></a>", ad.getText());
	}

	@Test
	public void responseCodes() throws Exception {
		assertEquals(2, parse("{\"code\":1}").getType());
		assertEquals(2, parse("{\"code\":-1}").getType());
		assertEquals(0, parse("{\"code\":0}").getType());
		for (String bad : new String[] { "{\"code\":3,\"errormsg\":\"busy\"}", "not json", "" }) {
			try {
				parse(bad);
				fail("accepted " + bad);
			} catch (CmcmRequestException e) {
				assertTrue(bad.startsWith("{") ? e.getCause().getMessage().endsWith("busy") : e.getMessage().startsWith("Cannot"));
			}
		}
	}

	@Test
	public void clickTypeLookupIgnoresCase() {
		assertEquals(CmcmClickType.BROWSER, CmcmClickType.getValue("Browser"));
		assertEquals(CmcmClickType.INAPP, CmcmClickType.getValue("INAPP"));
		assertNull(CmcmClickType.getValue("popup"));
		assertNull(CmcmClickType.getValue(null));
	}
}
