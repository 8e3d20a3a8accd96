package com.ss.tarang.Mwallet.utils;

/**
 * Card number check by the Luhn checksum. The card type does not change the rule.
 */
public class LuhnAlgorithm {

    public boolean validate(String cardNumber, long cardTypeId) {
        int sum = 0;
        boolean doubled = false;
        for (int i = cardNumber.length() - 1; i >= 0; i--) {
            int digit = cardNumber.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                return false;
            }
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
