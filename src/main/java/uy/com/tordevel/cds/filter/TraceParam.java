package uy.com.tordevel.cds.filter;

import androidx.collection.ArrayMap;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

import uy.com.tordevel.cds.enums.Traces;
import uy.com.tordevel.cds.interfaces.IMap;

/**
 * Trace class used to add extra data for traceability on the call function.<br></br>
 * the values for this are gathered from [Traces] enum
 */
public final class TraceParam implements IMap {

    /**
     * Holds every trace key and its string value; it is not copied, so the caller's map and this
     * object share the same entries.
     */
    private ArrayMap<String, String> traces;

    public TraceParam(ArrayMap<String, String> traces) {
        Intrinsics.checkNotNullParameter(traces, "traces");
        this.traces = traces;
    }

    // Uses an empty map when bit 0 of mask is set
    public TraceParam(ArrayMap map, int mask, DefaultConstructorMarker marker) {
        // Only bit 0 of mask is checked; with mask 1 the passed map is ignored, with mask 0 it is
        // used, and the marker argument is never read.
        this((mask & 1) != 0 ? new ArrayMap() : map);
    }

    public TraceParam() {
        this( new ArrayMap<String, String>());
    }

    /**
     * Returns the live backing map, unfiltered, so changes made through it alter later toMap
     * results.
     */
    public final ArrayMap<String, String> getValues() {
        return traces;
    }

    /**
     * Converts the parameters to a Map of strings.<br></br>
     * Entries with a null or empty value are left out.
     */
    @Override
    public Map<String, String> toMap() {
        // LinkedHashMap keeps the iteration order of the backing map in the output.
        Map<String, String> filtered = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : this.traces.entrySet()) {
            String value = entry.getValue();
            // A key whose value is "" is dropped, so it is absent from the result rather than sent
            // empty.
            if (value != null && value.length() != 0) {
                filtered.put(entry.getKey(), value);
            }
        }
        // Gives a map meant as read-only; use toMutableMap when the caller needs to add entries.
        return MapsKt.toMap(filtered);
    }

    /**
     * Applies the same null-or-empty filtering as toMap but returns a map the caller may change.
     */
    public final Map<String, String> toMutableMap() {
        Map<String, String> filtered = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : this.traces.entrySet()) {
            String value = entry.getValue();
            if (value != null && value.length() != 0) {
                filtered.put(entry.getKey(), value);
            }
        }
        return MapsKt.toMutableMap(filtered);
    }

    public static class Builder {

        /**
         * Shared by every setter, so setting the same trace twice keeps only the last value.
         */
        private ArrayMap<String, String> traces = new ArrayMap<>();

        public Builder() {}

        public Builder(ArrayMap<String, String> withValues) {
            this();
            Intrinsics.checkNotNullParameter(withValues, "withValues");
            // The given map is used directly, not copied, so the builder writes its entries into
            // the caller's map.
            traces = withValues;
        }

        /**
         * Asset ID
         *
         * @param id the id to use
         */
        public final Builder assetId(String id) {
            Intrinsics.checkNotNullParameter(id, "id");
            traces.put(Traces.ASSET_ID.getValue(), id);
            return this;
        }

        /**
         * Content ID
         *
         * @param id the id to use
         */
        public final Builder contentId(int id) {
            // Ints and booleans are stored as their String.valueOf text, e.g. 7 becomes "7" and
            // true becomes "true".
            traces.put(Traces.CONTENT_ID.getValue(), String.valueOf(id));
            return this;
        }

        /**
         * Content image
         *
         * @param image the image to use
         */
        public final Builder contentImage(String image) {
            // Non-null is checked, but an empty string is accepted here and only left out later by
            // toMap.
            Intrinsics.checkNotNullParameter(image, "image");
            traces.put(Traces.CONTENT_IMAGE.getValue(), image);
            return this;
        }

        /**
         * Content length
         *
         * @param length the length to use
         */
        public final Builder contentLength(int length) {
            traces.put(Traces.CONTENT_LENGTH.getValue(), String.valueOf(length));
            return this;
        }

        /**
         * Content name
         *
         * @param name the name to use
         */
        public final Builder contentName(String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            traces.put(Traces.CONTENT_NAME.getValue(), name);
            return this;
        }

        /**
         * Content paid
         *
         * @param paid the paid value to use
         */
        public final Builder contentPaid(String paid) {
            Intrinsics.checkNotNullParameter(paid, "paid");
            traces.put(Traces.CONTENT_PAID.getValue(), paid);
            return this;
        }
        /**
         * Content type
         *
         * @param type the type to use
         */
        public final Builder contentType(String type) {
            Intrinsics.checkNotNullParameter(type, "type");
            traces.put(Traces.CONTENT_TYPE.getValue(), type);
            return this;
        }

        /**
         * Customer domain
         *
         * @param domain the customer domain to use
         */
        public final Builder customerDomain(String domain) {
            Intrinsics.checkNotNullParameter(domain, "domain");
            traces.put(Traces.CUSTOMER_DOMAIN.getValue(), domain);
            return this;
        }

        /**
         * Customer ID
         *
         * @param id the ID to use
         */
        public final Builder customerId(int id) {
            traces.put(Traces.CUSTOMER_ID.getValue(), String.valueOf(id));
            return this;
        }

        /**
         * Customer user
         *
         * @param user the user to use
         */
        public final Builder customerUser(String user) {
            Intrinsics.checkNotNullParameter(user, "user");
            traces.put(Traces.CUSTOMER_USER.getValue(), user);
            return this;
        }

        /**
         * Device
         *
         * @param dev the dev to use
         */
        public final Builder device(String dev) {
            Intrinsics.checkNotNullParameter(dev, "dev");
            traces.put(Traces.DEVICE.getValue(), dev);
            return this;
        }

        /**
         * Device ID
         *
         * @param id the id to use
         */
        public final Builder deviceId(String id) {
            Intrinsics.checkNotNullParameter(id, "id");
            traces.put(Traces.DEVICE_ID.getValue(), id);
            return this;
        }

        /**
         * Whether Digital Rights Management is enabled
         *
         * @param enabled Boolean describing if Drm is enabled
         */
        public final Builder drmEnabled(boolean enabled) {
            traces.put(Traces.DRM_ENABLED.getValue(), String.valueOf(enabled));
            return this;
        }
        /**
         * Set the Frontend ID
         *
         * @param id integer representing the Frontend ID
         */
        public final Builder frontendId(int id) {
            traces.put(Traces.FRONTEND_ID.getValue(), String.valueOf(id));
            return this;
        }

        /**
         * Set the merchant
         *
         * @param merchant string representing merchant
         */
        public final Builder merchant(String merchant) {
            Intrinsics.checkNotNullParameter(merchant, "merchant");
            traces.put(Traces.MERCHANT.getValue(), merchant);
            return this;
        }

        /**
         * Set the Operating System
         *
         * @param os string representing operating system
         */
        public final Builder operatingSystem(String os) {
            Intrinsics.checkNotNullParameter(os, "os");
            traces.put(Traces.OPERATING_SYSTEM.getValue(), os);
            return this;
        }

        /**
         * Set the playback error
         *
         * @param error integer representing playback error
         */
        public final Builder playbackError(int error) {
            traces.put(Traces.PLAYBACK_ERROR.getValue(), String.valueOf(error));
            return this;
        }

        /**
         * Set the playback info
         *
         * @param info string representing playback info
         */
        public final Builder playbackInfo(String info) {
            Intrinsics.checkNotNullParameter(info, "info");
            traces.put(Traces.PLAYBACK_INFO.getValue(), info);
            return this;
        }

        /**
         * Set the playback message
         *
         * @param msg string representing playback message
         */
        public final Builder playbackMessage(String msg) {
            Intrinsics.checkNotNullParameter(msg, "msg");
            traces.put(Traces.PLAYBACK_MESSAGE.getValue(), msg);
            return this;
        }

        /**
         * Set the playback position
         *
         * @param position integer representing playback position
         */
        public final Builder playbackPosition(int position) {
            traces.put(Traces.PLAYBACK_POSITION.getValue(), String.valueOf(position));
            return this;
        }

        /**
         * Sets the playback token
         *
         * @param token string representing playback token
         */
        public final Builder playbackToken(String token) {
            Intrinsics.checkNotNullParameter(token, "token");
            traces.put(Traces.PLAYBACK_TOKEN.getValue(), token);
            return this;
        }

        /**
         * Set the playback URL
         *
         * @param url string representing playback URL
         */
        public final Builder playbackUrl(String url) {
            Intrinsics.checkNotNullParameter(url, "url");
            traces.put(Traces.PLAYBACK_URL.getValue(), url);
            return this;
        }

        /**
         * Set the provider ID
         *
         * @param providerId integer representing playback providerId
         */
        public final Builder providerId(int providerId) {
            // The value is written under the PROVIDER trace key.
            traces.put(Traces.PROVIDER.getValue(), String.valueOf(providerId));
            return this;
        }

        /**
         * Set the reference IP
         *
         * @param ip string representing reference IP
         */
        public final Builder referenceIp(String ip) {
            Intrinsics.checkNotNullParameter(ip, "ip");
            traces.put(Traces.REFERENCE_IP.getValue(), ip);
            return this;
        }

        /**
         * Set the ServiceId
         *
         * @param serviceId integer representing ServiceId
         */
        public final Builder service(int serviceId) {
            traces.put(Traces.SERVICE_ID.getValue(), String.valueOf(serviceId));
            return this;
        }

        /**
         * Set the SessionId
         *
         * @param id string representing SessionId
         */
        public final Builder sessionId(String id) {
            Intrinsics.checkNotNullParameter(id, "id");
            traces.put(Traces.SESSION_ID.getValue(), id);
            return this;
        }

        /**
         * Set the SessionToken
         *
         * @param token string representing SessionToken
         */
        public final Builder sessionToken(String token) {
            Intrinsics.checkNotNullParameter(token, "token");
            traces.put(Traces.SESSION_TOKEN.getValue(), token);
            return this;
        }

        /**
         * Set the SessionType
         *
         * @param type string representing SessionType
         */
        public final Builder sessionType(String type) {
            Intrinsics.checkNotNullParameter(type, "type");
            traces.put(Traces.SESSION_TYPE.getValue(), type);
            return this;
        }

        /**
         * Set the SessionUser
         *
         * @param id string representing SessionUser
         */
        public final Builder sessionUser(String id) {
            Intrinsics.checkNotNullParameter(id, "id");
            traces.put(Traces.SESSION_USER.getValue(), id);
            return this;
        }

        /**
         * Whether tracing is enabled
         *
         * @param enabled Boolean describing if tracing is enabled
         */
        public final Builder tracingEnabled(boolean enabled) {
            traces.put(Traces.TRACING_ENABLED.getValue(), String.valueOf(enabled));
            return this;
        }

        /**
         * Set the userDomain
         *
         * @param domain string representing userDomain
         */
        public final Builder userDomain(String domain) {
            Intrinsics.checkNotNullParameter(domain, "domain");
            traces.put(Traces.USER_DOMAIN.getValue(), domain);
            return this;
        }


        /**
         * Set the userId
         *
         * @param id integer representing userId
         */
        public final Builder userId(int id) {
            traces.put(Traces.USER_ID.getValue(), String.valueOf(id));
            return this;
        }

        /**
         * Set the userName
         *
         * @param name string representing userName
         */
        public final Builder userName(String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            traces.put(Traces.USER_NAME.getValue(), name);
            return this;
        }

        /**
         * Set the userReference
         *
         * @param reference string representing userReference
         */
        public final Builder userRef(String reference) {
            Intrinsics.checkNotNullParameter(reference, "reference");
            traces.put(Traces.USER_REF.getValue(), reference);
            return this;
        }

        public TraceParam build() {
            // The built object wraps this builder's map, so setters called after build still show
            // up in the returned TraceParam.
            return new TraceParam(traces);
        }

    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The block configures a fresh Builder; whatever it sets is built once it returns, and
         * nothing is set when the block does nothing.
         */
        public TraceParam build(Function1<? super Builder, Unit> block) {
            Intrinsics.checkNotNullParameter(block,"block");
            TraceParam.Builder builder = new TraceParam.Builder();
            block.invoke(builder);
            return builder.build();
        }
    }

}
