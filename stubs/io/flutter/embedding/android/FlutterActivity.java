// Stand-in for the Flutter engine's host activity: plain, called members only.
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
