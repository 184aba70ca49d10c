/*
 * Checks a credit card number and expiry given as strings, and names the card brand.
 * checkCreditCard runs its checks in order: digits only, non-empty, expiry, prefix lookup, length,
 * digit checksum, then the Discover rejection. It returns the first error text, or "" on success.
 * The brand comes from the first entry in cardPrefixes that the number starts with, read through
 * the parallel CardArray. getCreditCardType reuses checkCreditCard and reads the brand it stored
 * in _cardName, so an instance carries state between calls.
 */
package com.dortavan.arch.utility;

import java.util.Calendar;

public class UserCredit
{
    /**
     * Parallel to CardArray, with 19 entries in each, and order matters because the first match
     * wins: "378..." matches "37" at index 10, giving AmericanExpress.
     */
    private String[] cardPrefixes = {"2014", "2149", "300", "301", "302",
	                                 "303", "304", "305", "34",	"36",
									 "37", "38", "4", "51", "52", "53",
									 "54", "55", "6011"};

	/**
	 * Brand codes stored in CardArray and used as switch keys in getMask and getCardType.
	 */
	public static final int  EnRoute           = 0;
	public static final int  DinerClub         = 1;
	public static final int  AmericanExpress   = 2;
	public static final int  Visa              = 3;
	public static final int  MasterCard        = 4;
	public static final int  Discover          = 5;

	private int[] CardArray =
	{
	    EnRoute, EnRoute, DinerClub, DinerClub, DinerClub, DinerClub, DinerClub,
		DinerClub, AmericanExpress, DinerClub, AmericanExpress, DinerClub,
		Visa, MasterCard, MasterCard, MasterCard, MasterCard, MasterCard, Discover
	};

    /**
	 * combine month and year into a string format like MMYYYY
	 *
	 * @param month to combine
	 * @param year to combine
	 * @return string that stores combined date
	 */
    public String combineExpirationDate(String month, String year)
	{
		String expDate = "";
		// Throws NumberFormatException for a non-numeric year, even a four-digit one. The month is
		// padded to two digits, and a two-digit year gets "20" below 50 and "19" otherwise:
		// ("3","25") gives "032025" and ("11","75") gives "111975".
		int iyr = Integer.parseInt(year);

		if (month.length() == 1)
		{
			expDate = "0";
		}

		expDate = expDate + month;
		if (year.length() == 2)
		{
			      if (iyr < 50)
				  {
				  	  expDate = expDate +"20";
				  }
			      else
				  {
				  	  expDate = expDate +"19";
				  }
				  expDate = expDate + year;
		}
		else
		{
			expDate = expDate + year;
		}
		return expDate;
	}


	/**
	 * check if all the characters in the credit card number are digits
	 *
	 * @param cardNumber credit card number
	 * @return the error if any
	 */
	private String checkIsAllDigits(String cardNumber)
	{
	    // An empty number yields "" here, so checkCreditCard tests for emptiness separately.
	    String message = "";

		for (int i=0; i<cardNumber.length(); i++)
		{
		    if (!Character.isDigit(cardNumber.charAt(i)))
			{
			    message = "Credit Card Number should be all Numeric Digits";
				return message;
			}
		}
		return message;
	}

	/**
	 * remove any non-numeric character from a string
	 *
	 * @return - the string without non-numeric characters
	 */

	public String stripNonNumeric(String str)
	{
		String retStr = "";

		int len = str.length();

		for (int i=0; i<len; i++)
		{
			if (Character.isDigit(str.charAt(i)))
			{
				// Keeps digits only, in order: "1a-2" gives "12".
				retStr += str.substring(i, i+1);
			}
		}

		return retStr;
	}

	/**
	 * check if the credit card expiration date is valid
	 *
	 * @param expMonth String based expiration month
	 * @param expYear String based expiration year
	 * @return the error if any
	 */

	private String checkCardExpiration(String expMonth, String expYear)
	{
		String message = "";

		// strip non-numeric characters

		String month = stripNonNumeric(expMonth);
		String year = stripNonNumeric(expYear);

		// Checks run on the stripped strings, so a month given as "0 3" becomes "03", which is
		// accepted.
		if (month.length() == 0)
		{
			message = "Invalid Month for Expiration Date";
			return message;
		}

		if ((year.length() != 2) && (year.length() != 4))
		{
			message = "Invalid Year for Expiration Date";
			return message;
		}

		int iMonth = Integer.parseInt(month);

		if ((iMonth > 12) || (iMonth < 1))
		{
			message = "Month for Expiration Date is invalid";
			return message;
		}

		boolean bOKYear = false;


		// A four-digit year must start with "19" or "20"; "2130" is rejected.
		if (year.length()==4)
		{
			String y0 = year.substring(0,1);
			String y1 = year.substring(1,2);
			if ((y0.equals("1")) && (y1.equals("9")))
			{
				bOKYear = true;
			}
			if ((y0.equals("2")) && (y1.equals("0")))
			{
				bOKYear = true;
			}
			if (!bOKYear)
			{
				message = "Invalid Year for Expiration Date";
				return message;
			}
		}



		Calendar today = Util.getCurrentDate();

		int thisYear = today.get(Calendar.YEAR);


		String tmpYear = "";

		int iYear = Integer.parseInt(year);

		// Compares like with like: a four-digit year against the full current year, and a
		// two-digit year against the last two digits of the current year.
		if (year.length() > 2)
		{
		    tmpYear = String.valueOf(thisYear);
		}
		else
		{

			String tmp = String.valueOf(thisYear);
			tmpYear = tmp.substring(2,4);
		}

		int iTmpYear = Integer.parseInt(tmpYear);

		if  (iYear > iTmpYear)
		{
			return "";
		}

		else if (iYear == iTmpYear)
		{
			// Calendar.MONTH counts from zero, hence the +1. A card expiring in the current month
			// still passes.
			if (iMonth < (today.get(Calendar.MONTH) + 1))
			{
				message = "Month for Expiration Date is invalid";
				return message;
			}
		}
		else if (iYear < iTmpYear)
		{
			// Every past year fails, in two digits or four.
			message = "Invalid Year for Credit Card Expiration";
			return message;
		}
		return "";
	}


	/**
	 * Codes a length as (n - 12) * 2: 12 gives 0, 13 gives 2, and 16 gives 8.
	 */
	private int shiftMask(int nInput)
	{
	    return ((nInput - 12) << 1);
	}

	private int getMask(int nCardType)
	{
	    // Expected length for each brand: DinerClub 14, AmericanExpress 15, Visa 13, MasterCard
	    // and Discover 16. EnRoute's 0 equals shiftMask(12), and -1 matches no length.
	    switch (nCardType)
		{
		    case DinerClub: return shiftMask(14);
			case AmericanExpress: return shiftMask(15);
			case Visa: return shiftMask(13);
			case MasterCard: return shiftMask(16);
			case Discover: return shiftMask(16);
			case EnRoute: return 0;
			default: return -1;
		}
	}

	private boolean confirmChecksum(String cardNumber)
	{
	    String partNumber = "";
		boolean flag = false;
		int number = 0;
		int iCheckSum = 0;
		int counter = cardNumber.length();

		// Walks the digits from the right and doubles every second one; a result of 10 or more
		// loses 9, so 7 becomes 14 and then 5. For "18": 8 + 1*2 = 10, and 10 % 10 == 0, so the
		// result is true.
		while (counter >= 1)
		{
		    partNumber = cardNumber.substring(counter - 1, counter);
			number = Integer.parseInt(partNumber);
			if (flag == true)
			{
				number *= 2;
			}

			if (number >= 10) number -= 9;
			iCheckSum += number;

			if (flag == true)
				flag = false;
			else
				flag = true;

			counter--;
		}

		if (iCheckSum % 10 == 0)
		    return true;
	    else
		    return false;

	}

	private String getCardType(int nCardType)
	{
	    switch (nCardType)
		{
		    case DinerClub: return "DC";
			case AmericanExpress: return "AM";
			case Visa: return "VI";
			case MasterCard: return "MC";
			case Discover: return "DI";
			default: return "";
		}
	}

	/**
	 * Brand of the last number that passed every check in checkCreditCard. It stays -1 until then,
	 * and getCardType maps -1 to "".
	 */
	private int _cardName = -1;

	public String getCreditCardType(String cardNumber, String month, String year)
	{
	    String creditCardType = "";

		// When all three inputs are empty, "" is returned without validation.
		if (cardNumber.length() != 0 || month.length() != 0 || year.length() != 0)
		{
			if (checkCreditCard(cardNumber, month, year).equals(""))
			{
				creditCardType = getCardType(_cardName);
			}
		}

		return creditCardType;
	}

	public String checkCreditCard(String cardNumber, String month, String year)
	{
	    String message = "";

		// A blank card number, month and year are treated as no card being given, not as an error.
		if (cardNumber.length() == 0 && month.length() == 0 && year.length() == 0)
		{
		    return message;
		}

		message = checkIsAllDigits(cardNumber);

		if (message.length() > 0)
		{
			return message;
		}

		// Needed because checkIsAllDigits accepts an empty string.
		if (cardNumber.length() == 0)
		{
		    message = "Invalid Number for Credit Card";
			return message;
		}

		message = checkCardExpiration(month, year);
		if (message.length() > 0)
		{
			return message;
		}

		int nCardName = 0; // 0 - EnRoute, 1 - DinerClub, 2 - AmericanExpress,
						   // 3 - Visa, 4 - MasterCard, 5 - Discover
		int nTheMask = 0; // Computed mask using shiftMask function
		boolean bFound = false; // initialize to false

		for (int i=0; i<cardPrefixes.length; i++)
		{
			String cardStr = cardPrefixes[i];
			if (cardNumber.startsWith(cardStr))
			{
			    bFound = true;
				nCardName = CardArray[i];
				nTheMask = getMask(nCardName);
			    break;
			}
		}

		int strLen = cardNumber.length();

		if (!bFound)
		{
		    message = "Invalid Credit Card Number";
			return message;
		}

		if (strLen > 28 || strLen < 12)
		{
			message = "Invalid Credit Card Number";
			return message;
		}

		// A length that differs from the brand's expected length fails, except for Visa, which
		// also accepts 16 digits besides 13.
		if (shiftMask(strLen) != nTheMask)
		{
			if (nCardName != Visa)
			{
				message = "Invalid Credit Card Number";
				return message;
			}

			if (shiftMask(strLen) != shiftMask(16))
			{
				message = "Invalid Credit Card Number";
				return message;
			}
		}


		// EnRoute numbers skip the checksum and the Discover rejection.
		if (nCardName == EnRoute)
		    return "";

		if (confirmChecksum(cardNumber) == false)
		{
			message = "Invalid Credit Card Number";
			return message;
		}

		// Discover numbers that pass every other check are still rejected, so _cardName is never
		// set to Discover.
		if (nCardName == Discover)
		{
			message = "Discover Card is not accepted";
			return message;
		}

		_cardName = nCardName;
		return "";
	}
}
