package com.ss.tarang.Mwallet.constants;

/**
 * Marker interface implemented by the app's screens.
 */
public interface Constants {
}
