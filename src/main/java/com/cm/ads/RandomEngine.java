/*
 * Picks a random map key with probability proportional to its integer weight.
 */
package com.cm.ads;

import com.cm.ads.customevents.CustomEvent;

import java.util.Map;
import java.util.Random;

public class RandomEngine {

	/**
	 * Randomly select CustomEvent by the defined probability distribution
	 */
	public static CustomEvent chanceSelect(Map<CustomEvent, Integer> list) {
		if (list == null || list.size() == 0) {
			return null;
		}

		Integer max = 0;
		for (Integer i : list.values()) {
			max += i;
		}
		if (max <= 0) {
			return null;
		}

		Random rd = new Random();
		// Example: weights A=1 and B=3 give max 4 and a draw from 1 to 4, in map iteration order.
		// A draw of 1 reaches 0 at A; draws of 2 to 4 reach 0 at B, so B wins 3 times in 4.
		Integer rdValue = rd.nextInt(max) + 1;

		for (Map.Entry<CustomEvent, Integer> e : list.entrySet()) {
			rdValue -= e.getValue();
			if (rdValue <= 0) {
				return e.getKey();
			}
		}

		return null;
	}
}
