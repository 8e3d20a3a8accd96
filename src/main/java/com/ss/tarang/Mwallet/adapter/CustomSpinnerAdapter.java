/*
 * Declares an empty class with no fields or methods.
 */
package com.ss.tarang.Mwallet.adapter;

public class CustomSpinnerAdapter {
}
