package com.dortavan.arch.utility;

public class OpValidation {

    /**
     * Contains the digits 0-9.
     */
    public static final String DIGITS = "0123456789";
    /**
     * Defines the numeric value of each digit.
     */
    public static final int NUMBERS[] = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
    /**
     * Defines the powers of 10 used in the strToInt method.
     */
    public static final int POWER[] = { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000 };

    /**
     * Default list of delimiters acceptable from a number.
     */
    public static final char DELIM[] = { ' ', '-' };

    /**
     * Same result as isAnyCard.
     */
    public static boolean checkCreditCard(String value) {
        if (!isAnyCard(value))
            return false;
        return true;
    }

    private static boolean isEmpty(String value) {
        return ((value == null) || (value.length() == 0));
    }


    public static boolean isAnyCard(String value) {
        if (!isCreditCard(value))
            return false;
        // Each brand check repeats the Luhn check. Discover is not among the accepted brands.
        return (isMasterCard(value) || isVisa(value) ||
                isAmericanExpress(value) || isDinersClub(value) ||
                isEnRoute(value) || isJCB(value));
    }

    /**
     * Performs basic checks on the parameters, then executes the Mod10 algorithm
     * on it, returning whether or not the card is valid.
     */
    public static boolean isCreditCard(String aCardNumber) {
        // The limit counts the raw string, delimiters included. A null argument throws
        // NullPointerException here, before isClean's null check.
        if (aCardNumber.length() > 19) {
            return false;
        }
        if (isClean(aCardNumber) == false) {
            return false;
        }
        String cardNumber = cleanStr(aCardNumber);
        // Luhn check: from the rightmost digit, every second digit is doubled. 79927398713 sums to
        // 70 and passes. An empty or delimiter-only string has no digits and is refused.
        int sum = 0;
        int mul = 1;
        int size = cardNumber.length();
        for (int i = 0; i < size; i++) {
            String digit = cardNumber.substring(size - i - 1, size - i);
            int tproduct = strToInt(digit) * mul;
            // A doubled digit is at most 18, and (18%10)+1 = 9 equals 1+8, its digit sum.
            if (tproduct >= 10)
                sum += (tproduct % 10) + 1;
            else
                sum += tproduct;
            // mul alternates 1, 2, 1, 2, so every second digit from the right is doubled.
            if (mul == 1)
                mul++;
            else
                mul--;
        }
        if ((size > 0) && ((sum % 10) == 0))
            return true;
        else
            return false;
    }

    /**
     * Checks to make sure the card is a valid MasterCard credit card
     */
    public static boolean isMasterCard(String value) {
        if (isCreditCard(value) == false) {
            return false;
        }
        else {
            int firstDig, secondDig;
            // Prefix and length are read from the number without its delimiters.
            value = cleanStr(value);
            if (value.length() != 16)
                return false;
            firstDig = strToInt(value.substring(0, 1));
            secondDig = strToInt(value.substring(1, 2));
            if ((value.length() == 16) && (firstDig == 5) &&
                (secondDig >= 1) && (secondDig <= 5)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks that the number passed is a valid Visa credit card number.
     */
    public static boolean isVisa(String value) {
        if (isCreditCard(value) == false)
            return false;
        value = cleanStr(value);
        if (((value.length() == 16) || (value.length() == 13)) &&
                (strToInt(value.substring(0, 1)) == 4)) {
            return true;
        } else
            return false;
    }

    /**
     * Checks that the number passed is a valid American Express credit card number.
     */
    public static boolean isAmericanExpress(String value) {
        if (isCreditCard(value) == false)
            return false;
        else {
            int firstdig, seconddig;
            value = cleanStr(value);
            if (value.length() != 15)
                return false;
            firstdig = strToInt(value.substring(0, 1));
            seconddig = strToInt(value.substring(1, 2));
            if ((value.length() == 15) && (firstdig == 3) &&
                ((seconddig == 4) || (seconddig == 7)))
                return true;
        }
        return false;
    }

    /**
     * Checks for a valid Diners Club credit card.
     */
    public static boolean isDinersClub(String value) {
        if (isCreditCard(value) == false)
            return false;
        else {
            int firstdig, seconddig;
            value = cleanStr(value);
            if (value.length() != 14)
                return false;
            firstdig = strToInt(value.substring(0, 1));
            seconddig = strToInt(value.substring(1, 2));
            if ((value.length() == 14) && (firstdig == 3) &&
                ((seconddig == 0) || (seconddig == 6) || (seconddig == 8)))
                return true;
        }
        return false;
    }

    /**
     * Synonym for Diners Club cards.
     */
    public static boolean isCarteBlanche(String value) {
        return isDinersClub(value);
    }

    /**
     * Checks for a valid Discover credit card number.
     */
    public static boolean isDiscover(String value) {
        if (isCreditCard(value) == false)
            return false;
        else {
            value = cleanStr(value);
            if (value.length() != 16)
                return false;
            String first4digs = value.substring(0, 4);
            if ((value.length() == 16) && (first4digs.equals("6011")))
                return true;
            else return false;
        }
    }

    /**
     * Checks to see that the number passed in is a valid enRoute card number.
     */
    public static boolean isEnRoute(String value) {
        if (isCreditCard(value) == false)
            return false;
        else {
            value = cleanStr(value);
            if (value.length() != 15)
                return false;
            String first4digs = value.substring(0, 4);
            if ((value.length() == 15) && ((first4digs.equals("2014")) ||
                    (first4digs.equals("2149"))))
                return true;
            else
                return false;
        }
    }

    /**
     * Determines whether the number passed to it is a valid JCB credit card number.
     */
    public static boolean isJCB(String value) {
        if (isCreditCard(value) == false)
            return false;
        else {
            value = cleanStr(value);
            if (value.length() != 16)
                return false;
            String first4digs = value.substring(0, 4);
            if ((value.length() == 16) && ((first4digs.equals("3088")) ||
                    (first4digs.equals("3096")) ||
                    (first4digs.equals("3112")) ||
                    (first4digs.equals("3158")) ||
                    (first4digs.equals("3337")) ||
                    (first4digs.equals("3528"))))
                return true;
            else
                return false;
        }
    }

    /**
     * Checks to make sure there are only delimiters and digits in the scanned string.
     *
     * @return Whether the passed in string contains acceptable characters.
     */
    public static boolean isClean(String str) {
        if (str == null)
            return false;
        char thisStr[] = str.toCharArray();
        int i = 0;
        StringBuffer sBuff = new StringBuffer();
        while (i < str.length()) {
            if (isDigit(thisStr[i])) {
                sBuff.append(thisStr[i]);
                i++;
            } else if (isDelim(thisStr[i])) {
                i++;
            } else
                return false;
        }
        str = sBuff.toString();
        return true;
    }

    /**
     * Removes all delimiters from the string, returning a card number.
     *
     * @return The string without any delimiters.
     */
    public static String cleanStr(String str) {
        // A null argument throws NullPointerException.
        char thisStr[] = str.toCharArray();
        int i = 0;
        StringBuffer sBuff = new StringBuffer();
        while (i < str.length()) {
            if (isDigit(thisStr[i])) {
                sBuff.append(thisStr[i]);
                i++;
            } else {
                // delimiters and other characters are skipped
                i++;
            }
        }
        str = sBuff.toString();
        return str;
    }

    /**
     * Determines whether the value passed to it is a valid delimiter.
     */
    private static boolean isDelim(char value) {
        for (int i = 0; i < DELIM.length; i++) {
            if (value == DELIM[i])
                return true;
        }
        return false;
    }

    /**
     * Determines whether the passed in token is a digit.
     */
    private static boolean isDigit(char value) {
        char number[] = DIGITS.toCharArray();

        for (int i = 0; i < number.length; i++) {
            if (value == number[i])
                return true;
        }
        return false;
    }

    /**
     * Determines what digit the passed in token represents.
     */
    private static int getDigitIndex(char value) {
        // Returns -1 for a non-digit. All ten digits are scanned and the last match is kept.
        int result = -1;
        char number[] = DIGITS.toCharArray();

        for (int i = 0; i < number.length; i++) {
            if (value == number[i])
                result = i;
        }
        return result;
    }

    /**
     * Converts the passed in string of digits to its integer value.
     */
    public static int strToInt(String aStr) {
        // Non-digits are dropped first, so "1-2" gives 12.
        String str = cleanStr(aStr);
        int result = 0;
        char charStr[] = str.toCharArray();
        int size = charStr.length;
        for (int i = size - 1; i >= 0; i--) {
            int index = getDigitIndex(charStr[i]);
            if (index != -1) {
                int digit = NUMBERS[index];
                // For 305, digits from the right get 1, 10 and 100: 5 + 0 + 300. POWER has eight
                // entries, so more than eight digits throws ArrayIndexOutOfBoundsException.
                int power = POWER[size - i - 1];
                result += digit * power;
            }
        }
        return result;
    }


    public static void main(String[] args) {
    }

    private boolean invokedStandalone = false;
}
