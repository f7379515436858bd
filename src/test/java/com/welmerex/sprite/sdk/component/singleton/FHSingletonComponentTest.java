/*
 * Checks the parameter getters of FHSingletonComponent on a three-element array, including an
 * index past its end.
 */
package com.welmerex.sprite.sdk.component.singleton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class FHSingletonComponentTest {

	// script arguments that are absent or do not parse give null / null / -1
	@Test
	public void paramGetters() {
		// Built with null; the getters answer without it.
		FHSingletonComponent c = new FHSingletonComponent(null);
		String[] params = { "{\"a\":1}", "12", "oops" };
		assertEquals(1, c.getParamJson(params, 0).optInt("a"));
		assertEquals(12, c.getParamInt(params, 1));
		assertEquals("oops", c.getParamString(params, 2));
		// Index 3 lies past the array, yet each getter returns its default instead of throwing.
		assertNull(c.getParamString(params, 3));
		assertNull(c.getParamJson(params, 2));
		assertNull(c.getParamJson(params, 3));
		assertEquals(-1, c.getParamInt(params, 2));
		assertEquals(-1, c.getParamInt(params, 3));
	}
}
