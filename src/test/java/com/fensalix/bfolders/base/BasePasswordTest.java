/*
 * Calls BaseUtils.generatePassword fifty times, since its output is random, and checks that a
 * four-letter password with lower case off has no lower-case letters and at least one digit, one
 * capital and one other sign.
 */
package com.fensalix.bfolders.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The password generator as PasswordGeneratorDialog calls it. */
class BasePasswordTest {

	@Test
	void aPasswordHasTheLengthAndOnlyAndEveryChosenClass() {
		for (int i = 0; i < 50; i++) {
			String p = BaseUtils.generatePassword(4, true, false, true, true);
			assertEquals(4, p.length());
			assertTrue(p.matches("[^a-z]*"), p);
			assertTrue(p.matches(".*[0-9].*") && p.matches(".*[A-Z].*") && p.matches(".*[^0-9A-Za-z].*"), p);
		}
		// With only lower case on, all 99 letters are lower case.
		assertTrue(BaseUtils.generatePassword(99, false, true, false, false).matches("[a-z]{99}"));
	}
}
