/*
 * Immutable request pairing a path with a long timestamp, keyed "path" and "unix_ts" in JSON. The
 * path must be non-null, and both the constructor and copy check this. Equality and hashing cover
 * both fields, so two requests with the same path and timestamp compare equal.
 */
package me.mtel.disk.domain.request;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

import kotlin.jvm.internal.Intrinsics;

@JsonClass(generateAdapter = true)
public final class SetModifiedTimeRequest {
    public final String path;
    public final long unixTs;

    public SetModifiedTimeRequest(@Json(name = "path") String path, @Json(name = "unix_ts") long unixTs) {
        Intrinsics.checkNotNullParameter(path, "path");
        this.path = path;
        this.unixTs = unixTs;
    }

    /**
     * Builds a fresh instance from the given arguments alone; none of this instance's fields are
     * used.
     */
    public final SetModifiedTimeRequest copy(@Json(name = "path") String path, @Json(name = "unix_ts") long unixTs) {
        Intrinsics.checkNotNullParameter(path, "path");
        return new SetModifiedTimeRequest(path, unixTs);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SetModifiedTimeRequest)) {
            return false;
        }
        SetModifiedTimeRequest other = (SetModifiedTimeRequest) obj;
        return Intrinsics.areEqual(this.path, other.path) && this.unixTs == other.unixTs;
    }

    @Override
    public final int hashCode() {
        int pathHash = this.path.hashCode();
        long ts = this.unixTs;
        // The timestamp is folded to 32 bits by XOR-ing its high half into its low half, then
        // added to the path hash times 31. For example, path "a" (hash 97) with unixTs 5 gives
        // 97*31 + 5 = 3012.
        return ((int) (ts ^ (ts >>> 32))) + (pathHash * 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("SetModifiedTimeRequest(path=");
        builder.append(this.path);
        builder.append(", unixTs=");
        builder.append(this.unixTs);
        builder.append(")");
        return builder.toString();
    }
}
