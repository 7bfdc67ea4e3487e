/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException, which no registry
 * reachable here serves; the advertising id stand-in never throws it.
 */
package com.google.android.gms.common;

/**
 * Holds no status code or intent, unlike the Play services class.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
