package com.ss.tarang.Mwallet.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input checks. Length limits are left to the callers.
 */
public class ValidationUtil {

    /** Letters and spaces only, such as names, cities and security answers. */
    public static boolean validateAlpha(String text) {
        return text.matches("[A-Za-z ]+");
    }

    /** Address lines: letters, digits, spaces and , . / # & ( ) ' : - */
    public static boolean validateAlphaNumericSpecialChars(String text) {
        return text.matches("[A-Za-z0-9 ,./#&()':-]+");
    }

    /** Digits with an optional decimal point, so Float.parseFloat always succeeds afterwards. */
    public static boolean validateAmount(String amount) {
        return amount.matches("\\d+(\\.\\d*)?|\\.\\d+");
    }

    /**
     * Returns "" when date is a real date in pattern and is not in the future, else the error
     * message to show.
     */
    public static String validateDOB(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        Date dob;
        try {
            dob = format.parse(date);
        } catch (ParseException e) {
            return "Please select a valid date of birth";
        }
        if (dob.after(new Date())) {
            return "Date of birth cannot be in the future";
        }
        return "";
    }

    public static boolean validateEmailId(String email) {
        return email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    }

    /** Letters and digits, 6 to 9 characters. */
    public static boolean validatePassportNumber(String number) {
        return number.matches("[A-Za-z0-9]{6,9}");
    }

    /** Digits only, not starting with 0, as in an Indian PIN code. */
    public static boolean validatePostalCodeInd(String code) {
        return code.matches("[1-9][0-9]*");
    }

    /** Matches (matches() is true) only text of letters and digits, with no special characters. */
    public static Matcher validateSpecialChar(String text) {
        return Pattern.compile("[A-Za-z0-9]+").matcher(text);
    }
}
