/*
 * Holds one ResourceCache shared by the whole process, created at class load.
 */
package yx.ssp.cache;

public class CacheManager {
    private static final ResourceCache RESOURCE_CACHE = new ResourceCache();

    public static ResourceCache getResourceCache() {
        return RESOURCE_CACHE;
    }
}
