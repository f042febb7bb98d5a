/*
 * Checks that each AdvtSdkType's code maps back to that type through parseByCode, pins the codes,
 * and checks that an unknown code such as 1003 yields Empty.
 */
package com.torroro.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AdvtSdkTypeTest {

	@Test
	public void serverCodesMapBothWays() {
		for (AdvtSdkType type : AdvtSdkType.values())
			assertEquals(type, AdvtSdkType.parseByCode(type.getCode()));
		assertEquals(1001, AdvtSdkType.Avko.getCode());
		assertEquals(1005, AdvtSdkType.MMedia.getCode());
		assertEquals(1007, AdvtSdkType.Smaato.getCode());
		assertEquals(-1, AdvtSdkType.Empty.getCode());
		assertEquals(AdvtSdkType.Empty, AdvtSdkType.parseByCode(1003));
	}
}
