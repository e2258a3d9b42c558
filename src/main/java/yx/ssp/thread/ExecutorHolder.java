/*
 * Holds one shared, bounded thread pool for background work, created once when the class loads.
 */
package yx.ssp.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池
 */
public abstract class ExecutorHolder {
    /**
     * <p>
     * 1、最多3个线程，避免创建大量线程<br>
     * 2、自动清理空闲线程，默认1分钟<br/>
     * 3、队列已满时丢弃新任务<br/>
     */
    public static final ThreadPoolExecutor EXECUTOR =
            new ThreadPoolExecutor(3, 3, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(2048), new ThreadPoolExecutor.DiscardPolicy());

    static {
        // Core and maximum size are equal, so all threads are core threads. Letting them time out
        // is what lets the pool shrink to zero after 60 idle seconds.
        EXECUTOR.allowCoreThreadTimeOut(true);
    }
}
