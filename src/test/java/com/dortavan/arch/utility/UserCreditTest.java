/*
 * Checks UserCredit's two entry points. checkCreditCard returns an empty string for a good card or
 * when all fields are empty, and an error message otherwise. getCreditCardType returns a
 * two-letter type for a good card and an empty string otherwise.
 */
package com.dortavan.arch.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

public class UserCreditTest {

	/**
	 * Next calendar year, computed when the class loads, so the expiry stays in the future
	 * whenever the tests run.
	 */
	private static final String NEXT_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);

	@Test
	public void validCardWithFutureExpiryHasItsType() {
		UserCredit credit = new UserCredit();
		assertEquals("", credit.checkCreditCard("4111111111111111", "12", NEXT_YEAR));
		assertEquals("VI", credit.getCreditCardType("4111111111111111", "12", NEXT_YEAR));
		// A one-digit month and a two-digit year are accepted too, here 1 and the last two digits
		// of next year.
		assertEquals("MC", credit.getCreditCardType("5500000000000004", "1", NEXT_YEAR.substring(2)));
		assertEquals("Invalid Credit Card Number", credit.checkCreditCard("4111111111111112", "12", NEXT_YEAR));
	}

	@Test
	public void expiredCardIsRejected() {
		UserCredit credit = new UserCredit();
		// 2001 lies in the past, so the year check fails and getCreditCardType gives no type.
		assertEquals("Invalid Year for Credit Card Expiration", credit.checkCreditCard("4111111111111111", "12", "2001"));
		assertEquals("", credit.getCreditCardType("4111111111111111", "12", "2001"));
		// Month 13 is out of range even though the year is valid.
		assertEquals("Month for Expiration Date is invalid", credit.checkCreditCard("4111111111111111", "13", NEXT_YEAR));
	}

	@Test
	public void discoverIsNotAccepted() {
		UserCredit credit = new UserCredit();
		assertEquals("Discover Card is not accepted", credit.checkCreditCard("6011111111111117", "12", NEXT_YEAR));
		assertEquals("", credit.getCreditCardType("6011111111111117", "12", NEXT_YEAR));
	}

	@Test
	public void emptyFieldsAreNoCard() {
		UserCredit credit = new UserCredit();
		assertEquals("", credit.checkCreditCard("", "", ""));
		assertEquals("", credit.getCreditCardType("", "", ""));
		// A blank number with the month and year filled in is an error, unlike all three fields
		// blank.
		assertEquals("Invalid Number for Credit Card", credit.checkCreditCard("", "12", NEXT_YEAR));
	}
}
