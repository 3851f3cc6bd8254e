/*
 * Maps each content subtype to a string code and back. The companion's lookup takes a code and
 * returns the matching constant, or NONE when no code matches.
 */
package uy.com.tordevel.cds.filter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ContentSubType {

    MOVIE("PELICULA"),
    OTHER("OTRO"),
    NONE("NONE");

    private final String value;

    ContentSubType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public static final Companion Companion = new Companion(null);

    public static final class Companion{

        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public ContentSubType getContentSubTypeByValue(String value) {
            Intrinsics.checkNotNullParameter(value,"value");
            ContentSubType match = null;
            int i = 0;
            ContentSubType[] types = values();
            int count = types.length;

            // Scans the constants in declaration order: on a match it exits with that element,
            // otherwise i reaches count and match stays null.
            while(true) {
                if (i < count) {
                    ContentSubType element = types[i];
                    // The comparison is exact and case-sensitive, so "PELICULA" yields MOVIE while
                    // "pelicula" finds no match.
                    if (!Intrinsics.areEqual(element.getValue(), value)) {
                        ++i;
                        continue;
                    }

                    match = element;
                }

                // Unknown values fall back to NONE
                return match == null ? ContentSubType.NONE : match;
            }
        }

    }
}
