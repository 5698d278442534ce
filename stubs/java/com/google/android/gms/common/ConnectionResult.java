/*
 * Stand-in for Google Play services' ConnectionResult (the real library needs the Play services
 * app, which no machine here has). Only what the app's code uses.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
