// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.drm;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public final class DrmInitData {

    public static final class SchemeData {
        public final UUID uuid;
        @Nullable public final String licenseServerUrl;
        public final String mimeType;
        @Nullable public final byte[] data;

        public SchemeData(UUID uuid, String mimeType, @Nullable byte[] data) {
            this(uuid, null, mimeType, data);
        }

        public SchemeData(UUID uuid, @Nullable String licenseServerUrl, String mimeType, @Nullable byte[] data) {
            this.uuid = uuid;
            this.licenseServerUrl = licenseServerUrl;
            this.mimeType = mimeType;
            this.data = data;
        }

        public boolean matches(UUID schemeUuid) {
            // Data under the common PSSH UUID matches every scheme here, whereas ExoPlayer's
            // matches accepts only the nil UUID or the given scheme.
            return C.COMMON_PSSH_UUID.equals(uuid) || schemeUuid.equals(uuid);
        }

        public boolean hasData() {
            return data != null;
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            if (!(obj instanceof SchemeData)) {
                return false;
            }
            SchemeData other = (SchemeData) obj;
            return uuid.equals(other.uuid) && Objects.equals(licenseServerUrl, other.licenseServerUrl)
                    && Objects.equals(mimeType, other.mimeType) && Arrays.equals(data, other.data);
        }

        @Override
        public int hashCode() {
            return 31 * uuid.hashCode() + Arrays.hashCode(data);
        }
    }

    @Nullable public final String schemeType;
    public final int schemeDataCount;
    private final SchemeData[] schemeDatas;

    public DrmInitData(@Nullable String schemeType, List<SchemeData> schemeDatas) {
        this(schemeType, schemeDatas.toArray(new SchemeData[0]));
    }

    public DrmInitData(SchemeData... schemeDatas) {
        this(null, schemeDatas);
    }

    public DrmInitData(@Nullable String schemeType, SchemeData... schemeDatas) {
        this.schemeType = schemeType;
        // The array is kept as given, in the caller's order; ExoPlayer clones and sorts it, so
        // there get and equals do not depend on that order.
        this.schemeDatas = schemeDatas;
        this.schemeDataCount = schemeDatas.length;
    }

    public SchemeData get(int index) {
        return schemeDatas[index];
    }

    /** The scheme datas that apply to the scheme. */
    public List<SchemeData> getSchemeDatas(UUID uuid) {
        List<SchemeData> matching = new ArrayList<>();
        for (SchemeData schemeData : schemeDatas) {
            if (schemeData.matches(uuid)) {
                matching.add(schemeData);
            }
        }
        return matching;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof DrmInitData && Objects.equals(schemeType, ((DrmInitData) obj).schemeType)
                && Arrays.equals(schemeDatas, ((DrmInitData) obj).schemeDatas);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(schemeDatas);
    }
}
