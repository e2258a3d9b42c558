/*
 * Plain data holder for one push notification, read by NotificationHelper when it builds and posts
 * the notification.
 */
package yx.ssp.notify;

import android.graphics.Bitmap;

public class PushMessage {
    private int id;

    private String title;

    private String content;

    private String url;

    private String color;

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sent as an extra in the click and delete intents; the notification itself is posted under a
     * fixed id.
     */
    public int getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setColor(String color) {
        this.color = color;
    }


    /**
     * Used as the large icon and, from Android M on, wrapped as the small icon; a failure there
     * falls back to the default app icon.
     */
    public Bitmap getIcon() {
        return icon;
    }

    /**
     * A null or empty value makes NotificationHelper use its default color.
     */
    public String getColor() {
        return color;
    }
    private String summary;

    private Bitmap icon;

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
