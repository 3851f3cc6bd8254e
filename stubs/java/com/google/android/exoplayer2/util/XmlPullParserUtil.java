// Stand-in for the ExoPlayer engine (2.11-era surface the player SDK uses); no decoding, no rendering.
package com.google.android.exoplayer2.util;

import androidx.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlPullParserUtil {
    private XmlPullParserUtil() {
    }

    public static boolean isEndTag(XmlPullParser xpp, String name) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.END_TAG && name.equals(xpp.getName());
    }

    public static boolean isEndTag(XmlPullParser xpp) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.END_TAG;
    }

    public static boolean isStartTag(XmlPullParser xpp, String name) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.START_TAG && name.equals(xpp.getName());
    }

    public static boolean isStartTag(XmlPullParser xpp) throws XmlPullParserException {
        return xpp.getEventType() == XmlPullParser.START_TAG;
    }

    public static boolean isStartTagIgnorePrefix(XmlPullParser xpp, String name) throws XmlPullParserException {
        return isStartTag(xpp) && stripPrefix(xpp.getName()).equals(name);
    }

    @Nullable
    public static String getAttributeValueIgnorePrefix(XmlPullParser xpp, String attributeName) {
        for (int i = 0; i < xpp.getAttributeCount(); i++) {
            if (stripPrefix(xpp.getAttributeName(i)).equals(attributeName)) {
                return xpp.getAttributeValue(i);
            }
        }
        return null;
    }

    private static String stripPrefix(String name) {
        int prefixIndex = name.indexOf(':');
        return prefixIndex == -1 ? name : name.substring(prefixIndex + 1);
    }
}
