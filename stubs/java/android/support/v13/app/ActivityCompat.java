/*
 * Stand-in for the support library's v13 ActivityCompat: support-v13 is not served here. It hands
 * on to the v4 ActivityCompat, which does the work.
 */
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
}
