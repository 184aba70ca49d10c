/*
 * Checks OpValidation's card-number checks: the check-digit test with spaces and dashes allowed as
 * delimiters, and the brand tests by leading digits and length. It also checks that a single wrong
 * digit fails all of them.
 */
package com.dortavan.arch.utility;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

public class OpValidationTest {

	@Test
	public void luhnCheckAcceptsValidNumbersWithDelimiters() {
		assertTrue(OpValidation.isCreditCard("79927398713"));
		assertTrue(OpValidation.isCreditCard("4111-1111 1111-1111"));
		// Any other non-digit character makes the number invalid rather than being skipped.
		assertFalse(OpValidation.isCreditCard("4111x11111111111"));
		assertFalse(OpValidation.isCreditCard("41111111111111111111"));
		assertFalse(OpValidation.isCreditCard(""));
		// Both an empty string and one made only of delimiters fail, so having no digits never
		// counts as valid.
		assertFalse(OpValidation.isCreditCard(" - "));
	}

	@Test
	public void brandChecksGoByPrefixAndLength() {
		assertTrue(OpValidation.isVisa("4111111111111111"));
		assertTrue(OpValidation.isMasterCard("5500000000000004"));
		assertTrue(OpValidation.isAmericanExpress("378282246310005"));
		assertTrue(OpValidation.isDinersClub("30569309025904"));
		assertTrue(OpValidation.isJCB("3528000000000007"));
		assertFalse(OpValidation.isVisa("5500000000000004"));
		assertTrue(OpValidation.checkCreditCard("378282246310005"));
		// Discover passes its own check but is not an accepted brand.
		assertTrue(OpValidation.isDiscover("6011111111111117"));
		assertFalse(OpValidation.isAnyCard("6011111111111117"));
		// Delimiters do not count toward the length or the prefix.
		assertTrue(OpValidation.isVisa("4111 1111 1111 1111"));
		assertTrue(OpValidation.isAnyCard("5500-0000-0000-0004"));
		// Numbers this short match no brand.
		assertFalse(OpValidation.isAnyCard("0"));
		assertFalse(OpValidation.isAnyCard("000"));
	}

	@Test
	public void aBadDigitFailsEveryCheck() {
		// Changing the last digit from 1 to 2 breaks the check digit: the doubled-digit sum for
		// 4111111111111111 is 30, a multiple of 10, and for this number it is 31.
		assertFalse(OpValidation.isCreditCard("4111111111111112"));
		assertFalse(OpValidation.isVisa("4111111111111112"));
		assertFalse(OpValidation.checkCreditCard("4111111111111112"));
	}
}
