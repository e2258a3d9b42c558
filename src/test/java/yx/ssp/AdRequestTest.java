/*
 * Loads ads for one slot at a time through AdLoader and blocks until the DispatchCallback stores
 * either the ad list or an error in the two AtomicReference fields, which the tests then inspect.
 * The first test checks the refresh settings of the returned ad. It then downloads the ad's image
 * through the ResourceCache listener path, and downloads a URL that is expected to fail. The
 * second test holds one executor task blocked while a load still completes, and the third checks
 * that an unknown slot reports the server's code and message.
 */
package yx.ssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyridex.st.TestSupport;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yx.ssp.cache.CacheManager;
import yx.ssp.cache.ResourceCache;
import yx.ssp.dispatch.DispatchCallback;
import yx.ssp.error.AdError;
import yx.ssp.loader.AdLoader;
import yx.ssp.model.AdInfo;
import yx.ssp.model.AdRequest;

/**
 * An ad slot id through AdLoader to the ad server stand-in and back, and the ads' assets into the
 * resource cache.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequestTest {
    /**
     * JUnit builds a new test instance for each test method, so both references start null in
     * every test; callbacks write them from whatever thread delivers the result.
     */
    private final AtomicReference<List<AdInfo>> ads = new AtomicReference<>();
    private final AtomicReference<AdError> error = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.startApp();
    }

    /**
     * Requests exactly one ad for the slot and returns once either callback has fired. Callers
     * that read ads.get() assume the success path.
     */
    private void load(String slot) throws InterruptedException {
        AdRequest request = new AdRequest();
        request.tagId = slot;
        request.adCount = 1;
        request.callback = new DispatchCallback() {
            @Override
            public void onAdsLoaded(List<AdInfo> adInfos) {
                ads.set(adInfos);
            }

            @Override
            public void onError(AdError adError) {
                error.set(adError);
            }
        };
        AdLoader.getInstance().load(request);
        // Waiting on either reference lets a failed load return too, instead of waiting for an ad
        // list that never comes.
        TestSupport.await(() -> ads.get() != null || error.get() != null);
    }

    @Test
    public void slotLoadsItsAdsWithTheRefreshSettingsAndCachesTheirAssets() throws Exception {
        load("banner_slot");
        AdInfo ad = ads.get().get(0);
        assertEquals("banner_slot", ad.getUpId());
        assertEquals("bannerC", ad.getTemplateType());
        assertEquals(30000, ad.getRefreshInterval());
        assertEquals(3, ad.getRefreshCount());

        ResourceCache cache = CacheManager.getResourceCache();
        // The prefix tells success from failure, and the URL suffix ties the result to the URL
        // that was downloaded, e.g. "ok " + imageUrl.
        AtomicReference<String> done = new AtomicReference<>();
        cache.addListener(new ResourceCache.DownloadCallback() {
            @Override
            public void onDownloadSuccess(String url) {
                done.set("ok " + url);
            }

            @Override
            public void onDownloadFailed(String url) {
                done.set("failed " + url);
            }
        });
        // The path must be absent before the download, so a non-null path afterwards shows that
        // this download created it.
        assertNull(cache.getCachedPath(ad.getImageUrl()));
        cache.download(ad.getImageUrl());
        TestSupport.await(() -> done.get() != null);
        assertEquals("ok " + ad.getImageUrl(), done.get());
        // A non-empty file shows the downloaded bytes were written to the cached path.
        assertTrue(new File(cache.getCachedPath(ad.getImageUrl())).length() > 0);

        // Resetting is needed, or the next await would pass at once on the first download's
        // result.
        done.set(null);
        cache.download("http://api.ads.example/assets/none.png");
        TestSupport.await(() -> done.get() != null);
        assertEquals("failed http://api.ads.example/assets/none.png", done.get());
        // A failed download must leave no cached path behind.
        assertNull(cache.getCachedPath("http://api.ads.example/assets/none.png"));
    }

    @Test
    public void aBlockedTaskLeavesTheOtherThreadsToLoad() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // From its use here, the occupying task counts down started once it runs and holds its
        // thread until release reaches zero.
        TestSupport.occupyExecutor(1, started, release);
        try {
            // Waits up to 10 seconds for the occupying task to start, so the load below runs while
            // that thread is held.
            assertTrue(started.await(10, TimeUnit.SECONDS));
            load("splash_slot");
            assertEquals("splash_slot", ads.get().get(0).getUpId());
        } finally {
            // Released in finally so the occupying task ends even when an assertion fails.
            release.countDown();
        }
    }

    @Test
    public void unknownSlotGivesTheServersCodeAndMessage() throws Exception {
        load("no_such_slot");
        assertNotNull(error.get());
        // The code and message must reach AdError unchanged; the message is "no ad for slot "
        // followed by the requested slot id.
        assertEquals(204, error.get().getCode());
        assertEquals("no ad for slot no_such_slot", error.get().getMessage());
    }
}
