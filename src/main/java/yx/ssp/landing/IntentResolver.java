/*
 * Picks a package for an implicit intent so that it opens without a chooser. resolvePackage asks
 * the package manager for matching activities together with their filters, findBestMatch ranks
 * them, and the chosen package is set on the intent, which is changed in place. An intent without
 * a scheme is left unchanged.
 */
package yx.ssp.landing;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class IntentResolver {
    public static void resolvePackage(Intent intent, Context context) {
        if (intent != null && intent.getScheme() != null) {
            ResolveInfo candidateResolveInfo = findBestMatch(intent, context);
            if (candidateResolveInfo == null) {
                // When no handler is found, the intent keeps no package and is left unchanged.
                return;
            }

            String packageName = candidateResolveInfo.activityInfo.packageName;
            intent.setPackage(packageName);
        }
    }

    /**
     * True only when the intent has a data URI, the filter accepts its authority, and one of the
     * filter's authority entries has exactly the same host text. For example, a filter that lists
     * two hosts matches if either of them equals the URI host.
     */
    private static boolean hasMatchingAuthority(Intent intent, ResolveInfo resolveInfo) {
        Uri data = intent.getData();
        if (data == null) {
            return false;
        } else if (!resolveInfo.filter.hasDataAuthority(data)) {
            return false;
        } else {
            Iterator<IntentFilter.AuthorityEntry> iterator = resolveInfo.filter.authoritiesIterator();

            IntentFilter.AuthorityEntry authorityEntry;
            do {
                // A filter with no authority entries gives a null iterator, which is treated as no
                // match.
                if (iterator == null || !iterator.hasNext()) {
                    return false;
                }

                authorityEntry = iterator.next();
            } while(!TextUtils.equals(authorityEntry.getHost(), data.getHost()));

            return true;
        }
    }

    /**
     * Prefers the market app, then a handler whose filter matches the data host,
     * then the browser, and finally the first handler found.
     */
    private static ResolveInfo findBestMatch(Intent intent, Context context) {
        PackageManager pm = context.getPackageManager();
        // GET_RESOLVED_FILTER fills resolveInfo.filter, which hasMatchingAuthority reads.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (resolveInfoList == null) {
            return null;
        } else if (resolveInfoList.size() == 1) {
            return resolveInfoList.get(0);
        } else if (resolveInfoList.size() <= 1) {
            return null;
        } else {
            // Sorting by display name decides which handler wins two cases: the first host match
            // found below, and the final fallback to the first entry.
            Collections.sort(resolveInfoList, new ResolveInfo.DisplayNameComparator(pm));
            ResolveInfo browserResolveInfo = null;
            ResolveInfo marketResolveInfo = null;
            Iterator<ResolveInfo> handlers = resolveInfoList.iterator();

            // One pass finds the browser and the market packages. If either appears more than
            // once, the later one in sorted order is kept.
            while(handlers.hasNext()) {
                ResolveInfo resolveInfo = handlers.next();
                if (TextUtils.equals(resolveInfo.activityInfo.packageName, "com.android.browser")) {
                    browserResolveInfo = resolveInfo;
                } else if (TextUtils.equals(resolveInfo.activityInfo.packageName, "com.xiaomi.market")) {
                    marketResolveInfo = resolveInfo;
                }
            }

            if (marketResolveInfo != null) {
                return marketResolveInfo;
            } else {
                ResolveInfo hostMatchResolveInfo = null;
                Iterator<ResolveInfo> candidates = resolveInfoList.iterator();

                while(candidates.hasNext()) {
                    ResolveInfo resolveInfo = candidates.next();
                    if (hasMatchingAuthority(intent, resolveInfo)) {
                        hostMatchResolveInfo = resolveInfo;
                        break;
                    }
                }

                return hostMatchResolveInfo != null ? hostMatchResolveInfo : (browserResolveInfo != null ? browserResolveInfo : resolveInfoList.get(0));
            }
        }
    }
}
