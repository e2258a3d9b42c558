/*
 * Holds one ad's server fields, filled by Gson from the field names, next to local state the SDK
 * fills in later: cached file paths and refresh settings. Derived checks drive behavior elsewhere.
 * isVideoAd decides which url is the main resource and which local-path field
 * setMainResourceLocalPath writes. isAppAd is true whenever packageName is non-empty, and together
 * with a store link it sends clicks to the market.
 */
package yx.ssp.model;

import android.text.TextUtils;

import org.json.JSONArray;

import java.io.Serializable;
import java.util.List;

/**
 * One ad as the server sends it, parsed by Gson, plus the local paths of its cached assets and the
 * refresh settings from the response's extra.
 */
public class AdInfo implements Serializable {
    /**
     * Served as id and read through getAdId.
     */
    private String id;
    private String upId;
    private String title;
    private String summary;
    private String adMark;
    private String brand;
    private String buttonText;
    private String downloadButtonText;
    private String installedButtonText;
    private String templateType;
    private int adStyle;
    private int adType;
    private String imageUrl;
    private List<String> imageList;
    private String iconUrl;
    private String videoUrl;
    private String coverUrl;
    private String endCardUrl;
    private String packageName;
    private String deeplink;
    private String landingPageUrl;
    private String appStoreLink;
    /**
     * Kept as raw objects and turned into a JSONArray only on request.
     */
    private List<Object> dspWeight;

    /**
     * Local path of the image, written by setMainResourceLocalPath for a non-video ad.
     */
    private String localPath;
    /**
     * Local path of the video, written by setMainResourceLocalPath for a video ad.
     */
    private String videoLocalPath;
    private String coverLocalPath;
    private String endCardLocalPath;
    private String iconPath;
    /**
     * Comes from the response's extra and is zero until set.
     */
    private long refreshInterval;
    private int refreshCount;

    public String getAdId() {
        return id;
    }

    public String getUpId() {
        return upId;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getAdMark() {
        return adMark;
    }

    public String getBrand() {
        return brand;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getDownloadButtonText() {
        return downloadButtonText;
    }

    public String getInstalledButtonText() {
        return installedButtonText;
    }

    public String getTemplateType() {
        return templateType;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public int getAdType() {
        return adType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public List<String> getImageList() {
        return imageList;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getEndCardUrl() {
        return endCardUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public String getAppStoreLink() {
        return appStoreLink;
    }

    /**
     * The DSP weights as the mediation adapters take them, or null when the server sent none.
     */
    public JSONArray getDspWeight() {
        // Builds a new JSONArray on each call, so adding to the returned array does not change
        // this ad's list.
        return dspWeight == null ? null : new JSONArray(dspWeight);
    }

    public boolean isVideoAd() {
        // Any non-empty videoUrl makes this a video ad, even when imageUrl is also set.
        return !TextUtils.isEmpty(videoUrl);
    }

    public boolean isAppAd() {
        return !TextUtils.isEmpty(packageName);
    }

    /**
     * The resource the ad shows first: the video for a video ad, otherwise the image.
     */
    public String getMainResourceUrl() {
        // Example: videoUrl v.mp4 with imageUrl i.jpg gives v.mp4; with no video it gives i.jpg,
        // which may be null.
        return isVideoAd() ? videoUrl : imageUrl;
    }

    public void setMainResourceLocalPath(String path) {
        // Pairs with getMainResourceUrl: the path goes to videoLocalPath for a video ad and to
        // localPath otherwise, decided by videoUrl at the time of the call.
        if (isVideoAd()) {
            videoLocalPath = path;
        } else {
            localPath = path;
        }
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }

    public String getCoverLocalPath() {
        return coverLocalPath;
    }

    public void setCoverLocalPath(String coverLocalPath) {
        this.coverLocalPath = coverLocalPath;
    }

    public void setEndCardLocalPath(String endCardLocalPath) {
        this.endCardLocalPath = endCardLocalPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public long getRefreshInterval() {
        return refreshInterval;
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    public int getRefreshCount() {
        return refreshCount;
    }

    public void setRefreshCount(int refreshCount) {
        this.refreshCount = refreshCount;
    }
}
