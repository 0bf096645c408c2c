/*
 * Resolves the request's authority to a content provider and compares the provider's package with
 * the expected one. It then queries the provider with the request's query text and turns each
 * cursor row into a FontInfo whose URI points at the font file. An unknown authority throws
 * NameNotFoundException. Otherwise the FetchResult status is 1 for a package mismatch, 2 for a
 * null cursor, or 0 with a possibly empty array.
 */
package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.provider.FontsContract.Columns;

import java.util.ArrayList;
import java.util.List;

/** Asks a font provider (a content provider) for the fonts that match a request. */
public final class FontProviderHelper {

    public static FontProvider.FetchResult fetchFonts(Context context, FontRequest request,
            CancellationSignal cancellationSignal) throws PackageManager.NameNotFoundException {
        ProviderInfo info = context.getPackageManager().resolveContentProvider(request.providerAuthority, 0);
        if (info == null) {
            throw new PackageManager.NameNotFoundException("No package found for authority: " + request.providerAuthority);
        }
        // A provider found under the authority but owned by another package is refused with status
        // 1, and no query is made.
        if (!info.packageName.equals(request.providerPackage)) {
            return new FontProvider.FetchResult(1, null);
        }
        Uri uri = new Uri.Builder().scheme("content").authority(request.providerAuthority).build();
        // Font files are addressed under the authority URI with a "file" path segment appended.
        Uri fileBaseUri = uri.buildUpon().appendPath("file").build();
        List<FontProvider.FontInfo> fonts = new ArrayList<>();
        // The try-with-resources closes the cursor on every path, including the early return on
        // null and exceptions while reading rows.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{Columns._ID, Columns.FILE_ID, Columns.TTC_INDEX, Columns.WEIGHT, Columns.ITALIC,
                        Columns.RESULT_CODE},
                "query = ?", new String[]{request.query}, null, cancellationSignal)) {
            if (cursor == null) {
                return new FontProvider.FetchResult(2, null);
            }
            // getColumnIndex gives -1 for a column the provider leaves out; each absent column
            // falls back to a default below.
            int idColumn = cursor.getColumnIndex(Columns._ID);
            int fileIdColumn = cursor.getColumnIndex(Columns.FILE_ID);
            int ttcColumn = cursor.getColumnIndex(Columns.TTC_INDEX);
            int weightColumn = cursor.getColumnIndex(Columns.WEIGHT);
            int italicColumn = cursor.getColumnIndex(Columns.ITALIC);
            int resultColumn = cursor.getColumnIndex(Columns.RESULT_CODE);
            while (cursor.moveToNext()) {
                // With a FILE_ID column, the file id is appended to the file base URI (file id 5
                // gives ".../file/5"). Without one, the row's _ID is appended to the authority
                // URI.
                Uri fontUri = fileIdColumn == -1
                        ? ContentUris.withAppendedId(uri, cursor.getLong(idColumn))
                        : ContentUris.withAppendedId(fileBaseUri, cursor.getLong(fileIdColumn));
                // Defaults for absent columns are TTC index 0, weight 400, result code 0 and
                // upright. Italic holds only when the column's value is exactly 1.
                fonts.add(new FontProvider.FontInfo(fontUri,
                        ttcColumn == -1 ? 0 : cursor.getInt(ttcColumn),
                        weightColumn == -1 ? 400 : cursor.getInt(weightColumn),
                        italicColumn != -1 && cursor.getInt(italicColumn) == 1,
                        resultColumn == -1 ? 0 : cursor.getInt(resultColumn)));
            }
        }
        return new FontProvider.FetchResult(0, fonts.toArray(new FontProvider.FontInfo[0]));
    }
}
