/*
 * Two stand-alone helpers for CDS requests. One signs a request by computing an HMAC-SHA256 over
 * its URL, header values and parameter values, keyed by the given secret, and returns the digest
 * converted by toHex. The other reads a device property through MediaDrm and returns it
 * Base64-encoded. Both catch every exception and return the value they were initialized with
 * instead of throwing.
 */
package uy.com.tordevel.cds.utils;

import android.media.MediaDrm;
import android.util.Base64;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.nio.charset.Charset;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import uy.com.tordevel.cds.extensions.ExtensionsKt;
import uy.com.tordevel.cds.helpers.DrmHelperKt;

public final class UtilityKt {
    private static final String HMAC_SHA256 = "HmacSHA256";

    /**
     * Generate token authentication
     */
    public static final String getAuthToken(String secret, String url, Map<String, String> headers, Map<String, String> params) {
        Intrinsics.checkNotNullParameter(secret, "secret");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(headers, "headers");
        Intrinsics.checkNotNullParameter(params, "params");
        String signature = "";
        try {
            // Only values are signed, in the maps' iteration order. For example, url "/cfg",
            // header values "A" and "B" and parameter value "x%40y" give "/cfgABx@y" after the %40
            // replacement, so the result depends on the maps keeping a stable order.
            String payload = url + String.join("", headers.values()) + String.join("", params.values());
            payload = payload.replace("%40", "@");
            Mac sha256_HMAC = Mac.getInstance(HMAC_SHA256);
            Charset charset = Charsets.UTF_8;
            byte[] keyBytes = secret.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(keyBytes, "this as java.lang.String).getBytes(charset)");
            SecretKeySpec secret_key = new SecretKeySpec(keyBytes, HMAC_SHA256);
            // The key is the UTF-8 bytes of the secret, and the payload is encoded the same way.
            sha256_HMAC.init(secret_key);
            byte[] payloadBytes = payload.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(payloadBytes, "this as java.lang.String).getBytes(charset)");
            byte[] bytesPayload = sha256_HMAC.doFinal(payloadBytes);
            Intrinsics.checkNotNullExpressionValue(bytesPayload, "bytesPayload");
            signature = ExtensionsKt.toHex(bytesPayload);
        } catch (Exception exception) {
            String message = exception.getMessage();
            Log.d("getAuthToken", message != null ? message : "");
        }

        return signature;
    }

    /**
     * Widevine device unique id encoded in Base64, or an empty string when it cannot be read
     */
    public static final String getDeviceIdentifier() {
        String deviceId = "";

        try {
            // Any failure, such as MediaDrm not supporting the scheme or the property being
            // unreadable, leaves deviceId unchanged.
            MediaDrm wvDrm = new MediaDrm(DrmHelperKt.getWIDEVINE_UUID());
            byte[] deviceUniqueId = wvDrm.getPropertyByteArray("deviceUniqueId");
            Intrinsics.checkNotNullExpressionValue(deviceUniqueId, "MediaDrm(WIDEVINE_UUID)\n" + "                .getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)");
            deviceId = Base64.encodeToString(deviceUniqueId, 2);
        } catch (Exception ignored) {
        }

        return deviceId;
    }
}
