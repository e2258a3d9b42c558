package yx.ssp.track;

/**
 * The ad events kept in the feedback store.
 */
public enum TrackEvent {
    VIEW("VIEW"),
    CLICK("CLICK"),
    CLOSE("CLOSE");

    private final String value;

    TrackEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
