/*
 * Runnable posted to the main thread once every resource is ready; it tells the owner's load
 * listener that its resources are cached.
 */
package yx.ssp.feed;

/**
 * 资源缓存完成执行的任务
 */
public class LoadCompleteTask implements Runnable {
    public final FeedAdImpl owner;

    public LoadCompleteTask(FeedAdImpl impl) {
        this.owner = impl;
    }

    @Override
    public void run() {
        FeedAdImpl.onResourceCached(owner);
    }
}
