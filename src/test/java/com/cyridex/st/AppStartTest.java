package com.cyridex.st;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.umeng.analytics.MobclickAgent;
import com.xfdm.app.f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yx.ssp.util.AppContext;

/**
 * The app's start: MainActivity created, started and resumed. Run alone, it is the README's start
 * command and prints what the start set up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void startInitialisesTheSdkAndCallsTheOutsideLibraries() throws Exception {
        int resumes = MobclickAgent.resumeCount;
        MainActivity activity = TestSupport.startApp().get();

        System.out.println("SDK application: " + AppContext.getApplication());
        System.out.println("SDK app id: " + AppContext.getAppId() + ", debug: " + AppContext.isDebug());
        System.out.println("analytics: onResume x" + MobclickAgent.resumeCount + ", onPause x" + MobclickAgent.pauseCount);
        System.out.println("f.Call: " + f.lastActivity);

        assertSame(activity.getApplication(), AppContext.getApplication());
        assertEquals("YOUR_SSP_APP_ID", AppContext.getAppId());
        assertTrue(AppContext.isDebug());
        assertEquals(resumes + 1, MobclickAgent.resumeCount);
        assertSame(activity, f.lastActivity);
    }
}
