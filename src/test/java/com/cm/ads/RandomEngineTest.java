package com.cm.ads;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.cm.ads.customevents.CustomEvent;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RandomEngineTest {

	@Test
	public void picksByWeight() {
		CustomEvent never = new CustomEvent() {
		};
		CustomEvent rare = new CustomEvent() {
		};
		CustomEvent often = new CustomEvent() {
		};
		Map<CustomEvent, Integer> events = new HashMap<CustomEvent, Integer>();
		events.put(never, 0);
		events.put(often, 5);
		for (int i = 0; i < 200; i++) {
			assertSame(often, RandomEngine.chanceSelect(events));
		}

		events.put(often, 3);
		events.put(rare, 1);
		int rarePicks = 0;
		for (int i = 0; i < 2000; i++) {
			CustomEvent picked = RandomEngine.chanceSelect(events);
			assertTrue(picked != never);
			rarePicks += picked == rare ? 1 : 0;
		}
		assertTrue("rare picked " + rarePicks + " of 2000", rarePicks > 350 && rarePicks < 650);
	}

	@Test
	public void noEventsPickNothing() {
		assertNull(RandomEngine.chanceSelect(null));
		assertNull(RandomEngine.chanceSelect(new HashMap<CustomEvent, Integer>()));
	}
}
