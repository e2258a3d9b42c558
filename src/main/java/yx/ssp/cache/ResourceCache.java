/*
 * Keeps ad assets in the cache directory's mimo_res folder, each file named by the MD5 of its url.
 * download runs fetch on the shared executor, then calls each registered callback with the result.
 * getCachedPath answers from disk alone, so a file counts as cached once it exists. fetch skips
 * urls already on disk and writes through a .tmp file that is renamed into place.
 */
package yx.ssp.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import yx.ssp.base.Constants;
import yx.ssp.io.IoUtils;
import yx.ssp.log.Logger;
import yx.ssp.thread.ExecutorHolder;
import yx.ssp.util.AppContext;

/**
 * Downloads ad assets into the app's cache directory, one file per url, and tells every
 * registered callback how each download ended.
 */
public class ResourceCache {
    /**
     * Copy-on-write, so listeners can be added or removed while a download thread is iterating
     * over them.
     */
    private final List<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();

    public void addListener(DownloadCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void removeListener(DownloadCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * The cached file of the url, or null until it has been downloaded.
     */
    public String getCachedPath(String url) {
        // A null url has no file and counts as not cached.
        if (url == null) {
            return null;
        }
        File file = fileOf(url);
        // Only a regular file counts as cached.
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    public void download(final String url) {
        ExecutorHolder.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread, so the callbacks are called there as well, not on
                // the main thread.
                boolean success = fetch(url);
                for (DownloadCallback callback : callbacks) {
                    if (success) {
                        callback.onDownloadSuccess(url);
                    } else {
                        callback.onDownloadFailed(url);
                    }
                }
            }
        });
    }

    private File fileOf(String url) {
        File dir = new File(AppContext.getContext().getCacheDir(), "mimo_res");
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            // %032x keeps leading zeros, so every name is exactly 32 hex digits; a digest whose
            // first byte is 0x0a gives a name starting with 0a.
            return new File(dir, String.format("%032x", new BigInteger(1, digest)));
        } catch (Exception e) {
            // Every Java platform must supply MD5, so the checked exception is only rethrown as an
            // unchecked one.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes to a temporary file first, so a failed download never looks cached.
     */
    private boolean fetch(String url) {
        // A file already on disk counts as success without a network call.
        if (getCachedPath(url) != null) {
            return true;
        }
        File target = fileOf(url);
        File temp = new File(target.getPath() + ".tmp");
        OutputStream out = null;
        try {
            // Creates mimo_res on first use. The result is not checked; a missing folder shows up
            // as a failure when the temp file is opened.
            target.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(Constants.BASE_TIMEOUT);
            conn.setReadTimeout(Constants.BASE_TIMEOUT);
            // Any status other than 200 counts as a failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error("ResourceCache", "download " + url + " status " + conn.getResponseCode());
                return false;
            }
            // readBytes returns null on a read error and closes the stream in either case.
            byte[] bytes = IoUtils.readBytes(conn.getInputStream());
            if (bytes == null) {
                return false;
            }
            out = new FileOutputStream(temp);
            out.write(bytes);
            out.close();
            // The target appears only through this rename, so a half-written file never sits at
            // the cached name.
            return temp.renameTo(target);
        } catch (Exception e) {
            Logger.error("ResourceCache", "download " + url, e);
            return false;
        } finally {
            IoUtils.closeQuietly(out);
            // After a successful rename the temp file no longer exists; otherwise this removes the
            // partial download.
            temp.delete();
        }
    }

    public interface DownloadCallback {
        void onDownloadSuccess(String url);

        void onDownloadFailed(String url);
    }
}
