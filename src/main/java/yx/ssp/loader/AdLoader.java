package yx.ssp.loader;

import yx.ssp.dispatch.Dispatcher;
import yx.ssp.model.AdRequest;

/**
 * The one entry for ad requests, all going through a single Dispatcher.
 */
public class AdLoader {
    private static final AdLoader INSTANCE = new AdLoader();
    private final Dispatcher dispatcher = new Dispatcher();

    public static AdLoader getInstance() {
        return INSTANCE;
    }

    public void load(AdRequest request) {
        dispatcher.enqueue(request);
    }
}
