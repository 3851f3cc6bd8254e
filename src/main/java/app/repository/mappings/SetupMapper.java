/*
 * Builds player setup data from a CdsPlaybackUrl. map reads the playback URL, DRM flag, Widevine
 * server, upfront token and preview, putting an empty default at each null step, then asks
 * extractMetadata for trace data. extractMetadata fills a TraceParam builder from the playback
 * tokens, reference IP and user id. For DRM URLs it decodes the upfront token as a JWT and adds
 * merchant, session and asset fields from its optData and crt claims. Both results go into a
 * ContentSetup wrapped in Result.Success, which is map's return type in every case.
 */
package app.repository.mappings;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import app.dto.ContentClaim;
import app.dto.OptData;
import app.dto.Result;
import app.repository.models.ContentSetup;
import com.auth0.android.jwt.JWT;
import kotlin.collections.ArraysKt;
import uy.com.tordevel.cds.filter.TraceParam;
import uy.com.tordevel.cds.models.CdsPlaybackUrl;
import uy.com.tordevel.cds.models.CdsUrl;

public final class SetupMapper {

    /**
     * Returns an empty mutable map for a null input; otherwise the map comes from the built
     * TraceParam.
     */
    private Map<String, String> extractMetadata(CdsPlaybackUrl cdsPlaybackUrl) {
        if (cdsPlaybackUrl == null) {
            return new LinkedHashMap<>();
        }
        TraceParam.Builder builder = new TraceParam.Builder();
        String tokenPlayback = cdsPlaybackUrl.getTokenPlayback();
        builder.playbackToken(tokenPlayback == null ? "" : tokenPlayback);
        String referenceIp = cdsPlaybackUrl.getReferenceIp();
        builder.referenceIp(referenceIp == null ? "" : referenceIp);
        String tokenSession = cdsPlaybackUrl.getTokenSession();
        builder.sessionToken(tokenSession == null ? "" : tokenSession);
        builder.customerId(cdsPlaybackUrl.getUserId());
        CdsUrl url = cdsPlaybackUrl.getUrl();
        // Without a url object, neither the playback URL nor the DRM flag is set on the builder.
        if (url != null) {
            builder.playbackUrl(url.getUrl());
            if (url.isDRM()) {
                builder.drmEnabled(true);
                // Reads the optData and crt claims of the upfront token
                JWT upfrontToken = new JWT(url.getUpfrontToken());
                // When asString gives null, the merchant and session fields stay unset on the
                // builder.
                String optDataJson = upfrontToken.getClaim("optData").asString();
                if (optDataJson != null) {
                    // Parsing fails on malformed JSON; a present optData claim gives merchant,
                    // session user and session id.
                    OptData optData = Objects.requireNonNull(new Gson().fromJson(optDataJson, OptData.class));
                    builder.merchant(optData.getMerchant()).sessionUser(optData.getUserId()).sessionId(optData.getSessionId());
                }
                String claimsJson = upfrontToken.getClaim("crt").asString();
                // A null crt claim leaves the asset id unset, just as an empty array does.
                if (claimsJson != null) {
                    ContentClaim[] contentClaims = new Gson().fromJson(claimsJson, ContentClaim[].class);
                    // An empty crt array leaves the asset id unset; otherwise the first claim gives it.
                    if (contentClaims.length != 0) {
                        builder.assetId(Objects.requireNonNull(ArraysKt.first(contentClaims)).getAssetId());
                    }
                }
            } else {
                builder.drmEnabled(false);
            }
        }
        return builder.build().toMutableMap();
    }

    /**
     * The argument is cast to CdsPlaybackUrl and may be null. Every getter chain is guarded, so a
     * null input or a null url gives empty strings and isDrm false, and extractMetadata then
     * returns an empty map.
     */
    public Result.Success<ContentSetup> map(Object obj) {
        CdsUrl urlInfo;
        CdsUrl drmInfo;
        String playbackUrl;
        CdsUrl widevineInfo;
        String widevineServer;
        CdsUrl tokenInfo;
        String upfrontToken;
        String preview;
        CdsPlaybackUrl cdsPlaybackUrl = (CdsPlaybackUrl) obj;
        String empty = "";
        // Each field repeats the null chain on its own. Example: a CdsPlaybackUrl whose url is
        // null but whose preview is "p" gives playbackUrl "", isDrm false, widevineServer "",
        // upfrontToken "" and preview "p".
        if (cdsPlaybackUrl == null || (urlInfo = cdsPlaybackUrl.getUrl()) == null || (playbackUrl = urlInfo.getUrl()) == null) {
            playbackUrl = empty;
        }
        boolean isDrm = (cdsPlaybackUrl == null || (drmInfo = cdsPlaybackUrl.getUrl()) == null) ? false : drmInfo.isDRM();
        if (cdsPlaybackUrl == null || (widevineInfo = cdsPlaybackUrl.getUrl()) == null || (widevineServer = widevineInfo.getWidevineServer()) == null) {
            widevineServer = empty;
        }
        if (cdsPlaybackUrl == null || (tokenInfo = cdsPlaybackUrl.getUrl()) == null || (upfrontToken = tokenInfo.getUpfrontToken()) == null) {
            upfrontToken = empty;
        }
        if (cdsPlaybackUrl == null || (preview = cdsPlaybackUrl.getPreview()) == null) {
            preview = empty;
        }
        // Trace data is built from the same input, so a DRM url also has its upfront token decoded
        // as a JWT during this call.
        Map<String, String> traceData = extractMetadata(cdsPlaybackUrl);
        return new Result.Success<>(new ContentSetup(playbackUrl, isDrm, widevineServer, upfrontToken, preview, traceData));
    }
}
