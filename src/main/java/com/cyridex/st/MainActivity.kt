/*
 * Hosts the Flutter UI and attaches ad SDK setup and analytics session tracking to the activity
 * lifecycle.
 */
package com.cyridex.st

import android.os.Bundle

import com.umeng.analytics.MobclickAgent
import com.xfdm.app.f
import com.youxiao.ssp.core.SSPSdk

import io.flutter.embedding.android.FlutterActivity

class MainActivity : FlutterActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation of this activity, with the application context rather than the
        // activity.
        SSPSdk.init(application, "YOUR_SSP_APP_ID", true)
        SSPSdk.setReqPermission(false)
    }

    override fun onStart() {
        super.onStart()
        f.Call(this)
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause so each foreground session gets reported.
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }
}
