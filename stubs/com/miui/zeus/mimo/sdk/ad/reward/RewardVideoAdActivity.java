// Stand-in for the outside ad SDK's reward video player screen: plain, called members only.
package com.miui.zeus.mimo.sdk.ad.reward;

import android.app.Activity;

public class RewardVideoAdActivity extends Activity {
}
