/*
 * Checks that SimpleCrypto round-trips a value containing '=', that this output holds no '=', and
 * that decrypting with a different key gives an empty string instead of throwing.
 */
package com.galvavik.asd.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleCryptoTest {

	@Test
	public void decryptsWhatItEncryptedAndFailsOnAWrongKey() {
		String encrypted = SimpleCrypto.encrypt("SGA1B2C3D4SS", "p@ss=word");

		// Stored as "Password=<value>" and read back with split("=").
		assertFalse(encrypted.contains("="));
		assertEquals("p@ss=word", SimpleCrypto.decrypt("SGA1B2C3D4SS", encrypted));
		assertEquals("", SimpleCrypto.decrypt("SGFFFFFFFFSS", encrypted));
	}
}
