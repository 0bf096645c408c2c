/*
 * Every entry point ends in fromStream. Provider fonts are opened through the content resolver,
 * and font-file entries and resources are opened as raw resources. Where there are several
 * candidates, distance picks the font, and ties keep the earliest one. Any IOException or
 * RuntimeException on the way becomes a null result instead of propagating.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Builds typefaces from provider fonts, font-file entries and font resources: picks the file that
 * best fits the style, copies it to a cache file and loads the typeface from there.
 */
public class FontBackend {

    public Typeface createFromFontInfo(Context context, CancellationSignal cancellationSignal,
            FontProvider.FontInfo[] fonts, int style) {
        // A null or empty array yields null before any stream is opened.
        if (fonts == null || fonts.length == 0) {
            return null;
        }
        int best = 0;
        for (int i = 1; i < fonts.length; i++) {
            // Only a strictly smaller distance replaces best, so of two equally close fonts the
            // lower index wins.
            if (distance(fonts[i].weight, fonts[i].italic, style) < distance(fonts[best].weight, fonts[best].italic, style)) {
                best = i;
            }
        }
        try {
            InputStream in = context.getContentResolver().openInputStream(fonts[best].uri);
            return in == null ? null : fromStream(context, in, style);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public Typeface createFromFontFileEntry(Context context, FontRequests.FontFileEntry entry, Resources res, int style) {
        // The four arrays are read at the same index, so they must have equal lengths; an empty
        // entry yields null.
        if (entry.resourceIds.length == 0) {
            return null;
        }
        int best = 0;
        for (int i = 1; i < entry.resourceIds.length; i++) {
            if (distance(entry.weights[i], entry.italics[i], style) < distance(entry.weights[best], entry.italics[best], style)) {
                best = i;
            }
        }
        return createFromResource(context, res, entry.resourceIds[best], entry.fileNames[best], style);
    }

    public Typeface createFromResource(Context context, Resources res, int id, String file, int style) {
        try {
            return fromStream(context, res.openRawResource(id), style);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** How far a font is from the wanted style: weight gap plus a penalty for the wrong slant. */
    private static int distance(int weight, boolean italic, int style) {
        // Example: style BOLD|ITALIC wants weight 700, italic. A 700 upright font scores 0*2+1=1,
        // and a 600 italic font scores 100*2+0=200. Doubling the weight gap keeps it even, so the
        // slant penalty of 1 only decides between fonts with the same weight gap.
        int wantedWeight = (style & Typeface.BOLD) != 0 ? 700 : 400;
        boolean wantedItalic = (style & Typeface.ITALIC) != 0;
        return Math.abs(weight - wantedWeight) * 2 + (italic == wantedItalic ? 0 : 1);
    }

    private static Typeface fromStream(Context context, InputStream in, int style) throws IOException {
        File tmp;
        try {
            // If the cache file can't be created, the stream is closed here because the
            // try-with-resources below has not yet taken ownership of it.
            tmp = File.createTempFile("font", ".ttf", context.getCacheDir());
        } catch (IOException | RuntimeException e) {
            in.close();
            throw e;
        }
        try {
            // Both streams are closed even if a read or write throws, and before createFromFile
            // runs, so the file holds every copied byte.
            try (InputStream input = in; OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            Typeface typeface = Typeface.createFromFile(tmp);
            // Typeface.create applies the wanted bold/italic style on top of the face loaded from
            // the file.
            return typeface == null ? null : Typeface.create(typeface, style);
        } finally {
            // The temp file is removed whether loading succeeds or throws; the typeface has
            // already been created from it by this point.
            tmp.delete();
        }
    }
}
