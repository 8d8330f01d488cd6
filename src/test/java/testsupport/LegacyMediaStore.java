package testsupport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's MediaStore as it answers an app that targets SDK 22 (legacy storage): it takes a row with its
 * file path (_data), which Robolectric's FakeMediaProvider refuses as for apps under scoped storage.
 */
public final class LegacyMediaStore extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    public static LegacyMediaStore install() {
        LegacyMediaStore store = new LegacyMediaStore();
        // Takes MediaStore's authority for this test's content resolver, so inserts land here.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
        return store;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Copied, so later changes to the caller's values leave the kept row as it was.
        rows.add(new ContentValues(values));
        // The id is the 1-based row count: the third insert returns uri/3. Rows are never removed,
        // so ids are never reused.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    public synchronized List<ContentValues> rows() {
        // A copy, so a test can iterate it while inserts go on.
        return new ArrayList<>(rows);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
