/*
 * Keys of the trace payload, grouped by prefix into content, customer, device, playback, session
 * and user data. Every value is its constant's name in lower case, so the wire name of a key can
 * be read from the constant.
 */
package uy.com.tordevel.cds.enums

/**
 * Form field that each trace value is sent under.
 */
enum class Traces(val value: String) {
    ASSET_ID("asset_id"),
    CONTENT_ID("content_id"),
    CONTENT_IMAGE("content_image"),
    CONTENT_LENGTH("content_length"),
    CONTENT_NAME("content_name"),
    CONTENT_PAID("content_paid"),
    CONTENT_TYPE("content_type"),
    CUSTOMER_DOMAIN("customer_domain"),
    CUSTOMER_ID("customer_id"),
    CUSTOMER_USER("customer_user"),
    DEVICE("device"),
    DEVICE_ID("device_id"),
    DRM_ENABLED("drm_enabled"),
    FRONTEND_ID("frontend_id"),
    MERCHANT("merchant"),
    OPERATING_SYSTEM("operating_system"),
    PLAYBACK_ERROR("playback_error"),
    PLAYBACK_INFO("playback_info"),
    PLAYBACK_MESSAGE("playback_message"),
    PLAYBACK_POSITION("playback_position"),
    PLAYBACK_TOKEN("playback_token"),
    PLAYBACK_URL("playback_url"),
    PROVIDER("provider"),
    REFERENCE_IP("reference_ip"),
    SERVICE_ID("service_id"),
    SESSION_ID("session_id"),
    SESSION_TOKEN("session_token"),
    SESSION_TYPE("session_type"),
    SESSION_USER("session_user"),
    TRACING_ENABLED("tracing_enabled"),
    USER_DOMAIN("user_domain"),
    USER_ID("user_id"),
    USER_NAME("user_name"),
    USER_REF("user_ref")
}
