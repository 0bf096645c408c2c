package unnamed;

import android.content.res.TypedArray;

import apkmanager.stringen.v1.Hb3d0e95d;

import org.xmlpull.v1.XmlPullParser;

public class AttributeReader {
    public static float getFloatAttribute(TypedArray typedArray, XmlPullParser parser, String str, int i, float f) {
        return hasAttribute(parser, str) ? typedArray.getFloat(i, f) : f;
    }

    public static int getIntAttribute(TypedArray typedArray, XmlPullParser parser, String str, int i, int i2) {
        return hasAttribute(parser, str) ? typedArray.getInt(i, i2) : i2;
    }

    public static boolean getBooleanAttribute(TypedArray typedArray, XmlPullParser xmlPullParser, String str, int i, boolean z) {
        return hasAttribute(xmlPullParser, str) ? typedArray.getBoolean(i, z) : z;
    }

    public static int getResourceIdAttribute(TypedArray typedArray, XmlPullParser parser, String name, int i, int i2) {
        return hasAttribute(parser, name) ? typedArray.getResourceId(i, i2) : i2;
    }

    public static String getStringAttribute(TypedArray typedArray, XmlPullParser parser, String str, int i) {
        if (!hasAttribute(parser, str)) {
            return null;
        }
        return typedArray.getString(i);
    }

    public static boolean hasAttribute(XmlPullParser parser, String str) {
        return parser.getAttributeValue(Hb3d0e95d._se_v1("").intern(), str) != null;
    }
}
