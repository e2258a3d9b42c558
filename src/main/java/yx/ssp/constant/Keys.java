package yx.ssp.constant;

/**
 * Encoded names that NotificationHelper decodes with StringDecoder. Opaque placeholders here.
 */
public class Keys {
    public static final String NOTIFY_CHANNEL_ID = "yx_k01";
    public static final String NOTIFY_CHANNEL_NAME = "yx_k02";
    public static final String NOTIFY_CHANNEL_DESC = "yx_k03";
    public static final String CHECK_OP_METHOD = "yx_k04";
    public static final String OP_NOTIFICATION_FIELD = "yx_k05";
}
