/*
 * Stand-in for Google Play services' GooglePlayServicesNotAvailableException, which no registry
 * reachable here serves; the advertising id stand-in never throws it.
 */
package com.google.android.gms.common;

/**
 * Holds no error code, unlike the Play services class.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
