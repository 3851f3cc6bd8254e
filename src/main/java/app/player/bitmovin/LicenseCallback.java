/*
 * Unwraps a DRM license response. The raw bytes are read as UTF-8 JSON, and the base64 string
 * under the license key is decoded and returned as the license. One shared instance is exposed
 * because the callback holds no state.
 */
package app.player.bitmovin;

import android.util.Base64;

import com.bitmovin.player.config.drm.PrepareLicenseCallback;

import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.Charsets;
import kotlin.jvm.internal.Intrinsics;

public final class LicenseCallback implements PrepareLicenseCallback {
    public static final LicenseCallback instance = new LicenseCallback();

    @Override
    public final byte[] prepareLicense(byte[] bytes) {
        try {
            Intrinsics.checkNotNullExpressionValue(bytes, "bytes");
            Charset charset = Charsets.UTF_8;
            return Base64.decode(new JSONObject(new String(bytes, charset)).getString("license"), 0);
        } catch (JSONException e) {
            // A body that is not valid JSON, or has no license string, yields an empty array
            // instead of an exception.
            return new byte[0];
        }
    }
}
