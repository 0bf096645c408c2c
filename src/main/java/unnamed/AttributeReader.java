/*
 * Reads typed values from a TypedArray only when the XML parser reports that the attribute is
 * present, and otherwise returns the caller's default. Each getter first asks hasAttribute, which
 * looks the name up on the parser's current element, and only then reads the array slot at the
 * given index. The parser and the array must therefore describe the same element.
 */
package unnamed;

import android.content.res.TypedArray;

import apkmanager.stringen.v1.Hb3d0e95d;

import org.xmlpull.v1.XmlPullParser;

public class AttributeReader {
    public static float getFloatAttribute(TypedArray typedArray, XmlPullParser parser, String name, int index, float defaultValue) {
        return hasAttribute(parser, name) ? typedArray.getFloat(index, defaultValue) : defaultValue;
    }

    public static int getIntAttribute(TypedArray typedArray, XmlPullParser parser, String name, int index, int defaultValue) {
        return hasAttribute(parser, name) ? typedArray.getInt(index, defaultValue) : defaultValue;
    }

    public static boolean getBooleanAttribute(TypedArray typedArray, XmlPullParser xmlPullParser, String name, int index, boolean defaultValue) {
        return hasAttribute(xmlPullParser, name) ? typedArray.getBoolean(index, defaultValue) : defaultValue;
    }

    public static int getResourceIdAttribute(TypedArray typedArray, XmlPullParser parser, String name, int index, int defaultValue) {
        return hasAttribute(parser, name) ? typedArray.getResourceId(index, defaultValue) : defaultValue;
    }

    /**
     * When the attribute is missing this returns null rather than a default; when it is present,
     * the array's getString result is passed through unchanged.
     */
    public static String getStringAttribute(TypedArray typedArray, XmlPullParser parser, String name, int index) {
        if (!hasAttribute(parser, name)) {
            return null;
        }
        return typedArray.getString(index);
    }

    /**
     * An attribute counts as present when the parser returns any non-null value for it, even an
     * empty one.
     */
    public static boolean hasAttribute(XmlPullParser parser, String name) {
        return parser.getAttributeValue(Hb3d0e95d._se_v1("").intern(), name) != null;
    }
}
