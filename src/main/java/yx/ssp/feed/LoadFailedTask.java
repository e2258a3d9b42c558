/*
 * Runnable that carries a download error to the main thread and delivers it to the owning ad's
 * load listener.
 */
package yx.ssp.feed;

import yx.ssp.error.AdError;

/**
 * 广告加载失败任务
 */
public class LoadFailedTask implements Runnable {
    public final FeedAdImpl owner;
    public final AdError errorInfo;

    public LoadFailedTask(FeedAdImpl impl, AdError error) {
        owner = impl;
        errorInfo = error;
    }

    @Override
    public void run() {
        FeedAdImpl.failLoad(owner, errorInfo);
    }
}
