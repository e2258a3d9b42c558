/*
 * Checks how IntentResolver.resolvePackage picks one package among several activities that can
 * view a landing link, and how MarketReceiver filters its broadcasts. Handlers are registered with
 * the shadow package manager for a single https intent, resolved, then unregistered, so each
 * resolve call sees only its own list.
 */
package yx.ssp.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ads.core.app.download.market.install.MarketReceiver;

@RunWith(RobolectricTestRunner.class)
public class IntentResolverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a view handler for https links on the given host, with the same package name in the
     * activity and application info and its own label.
     */
    private static ResolveInfo handler(String packageName, String label, String host) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        info.nonLocalizedLabel = label;
        info.filter = new IntentFilter(Intent.ACTION_VIEW);
        info.filter.addDataScheme("https");
        info.filter.addDataAuthority(host, null);
        return info;
    }

    private String resolve(ResolveInfo... handlers) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://landing.example/a"));
        List<ResolveInfo> list = new ArrayList<>(List.of(handlers));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, list);
        // resolvePackage writes its choice into the intent's package, which is read back after the
        // registration is removed.
        IntentResolver.resolvePackage(intent, app);
        shadowOf(app.getPackageManager()).removeResolveInfosForIntent(intent, "");
        return intent.getPackage();
    }

    @Test
    public void prefersMarketThenHostMatchThenBrowserThenFirst() {
        ResolveInfo browser = handler("com.android.browser", "b", "other.example");
        ResolveInfo market = handler("com.xiaomi.market", "m", "other.example");
        ResolveInfo hostMatch = handler("com.example.landing", "z", "landing.example");
        ResolveInfo first = handler("com.example.first", "a", "other.example");
        ResolveInfo last = handler("com.example.last", "y", "other.example");
        // Priority as traced: the market package beats everything; without it the handler whose
        // filter host matches landing.example wins; without that the browser package; with none of
        // these com.example.first is chosen even though com.example.last is listed ahead of it.
        assertEquals("com.xiaomi.market", resolve(browser, hostMatch, market, first));
        assertEquals("com.example.landing", resolve(browser, first, hostMatch));
        assertEquals("com.android.browser", resolve(last, browser, first));
        assertEquals("com.example.first", resolve(last, first));
    }

    @Test
    public void marketReceiverPassesOnlyItsOwnLink() {
        MarketReceiver receiver = new MarketReceiver("market://details?id=a");
        List<String> results = new ArrayList<>();
        receiver.setCallback((link, installed) -> results.add(link + " " + installed));
        // A broadcast for a different link is ignored; error code 0 on the receiver's own link is
        // reported as installed true.
        Intent other = new Intent().putExtra(MarketReceiver.EXTRA_LINK, "market://details?id=b")
                .putExtra(MarketReceiver.EXTRA_ERROR_CODE, 0);
        receiver.onReceive(app, other);
        assertTrue(results.isEmpty());
        receiver.onReceive(app, new Intent(other).putExtra(MarketReceiver.EXTRA_LINK, "market://details?id=a"));
        assertEquals(List.of("market://details?id=a true"), results);
        // After release, further broadcasts for the same link add nothing.
        receiver.release();
        receiver.onReceive(app, new Intent(other).putExtra(MarketReceiver.EXTRA_LINK, "market://details?id=a"));
        assertFalse(results.size() > 1);
    }
}
