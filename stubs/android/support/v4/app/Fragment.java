// Stand-in for the Android support library's Fragment, which Glide 3.7.0 names in its API; the
// support library is not served from Maven Central. Empty: nothing here calls it.
package android.support.v4.app;

public class Fragment {
}
