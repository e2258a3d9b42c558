// Stand-in for the Android support library's FragmentActivity, which Glide 3.7.0 names in its
// API; the support library is not served from Maven Central. A plain Activity.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
