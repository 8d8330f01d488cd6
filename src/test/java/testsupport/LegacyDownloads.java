package testsupport;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * The system DownloadManager as this app (targetSdkVersion 22, legacy storage) sees it: any public folder is
 * accepted as a destination (Robolectric's shadow refuses non-standard ones, as only apps targeting Q+ see),
 * and a query answers local_filename and local_uri from the destination. Use with
 * {@code @Config(shadows = {LegacyDownloads.Manager.class, LegacyDownloads.Request.class})}.
 */
public final class LegacyDownloads {
    private LegacyDownloads() {
    }

    @Implements(DownloadManager.class)
    public static class Manager extends ShadowDownloadManager {
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // One row per queried id whose request was enqueued; an unknown id adds no row, so a
            // query of only unknown ids gives an empty cursor.
            MatrixCursor rows = new MatrixCursor(new String[] {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_LOCAL_FILENAME, DownloadManager.COLUMN_LOCAL_URI});
            for (long id : ((ShadowQuery) Shadow.extract(query)).getIds()) {
                DownloadManager.Request request = getRequest(id);
                if (request != null) {
                    ShadowRequest r = Shadow.extract(request);
                    // local_filename is the destination's file path, and local_uri is the whole
                    // destination URI as a string.
                    rows.addRow(new Object[] {id, r.getStatus(), r.getDestination().getPath(), r.getDestination().toString()});
                }
            }
            return rows;
        }
    }

    @Implements(DownloadManager.Request.class)
    public static class Request extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Accepts any dirType, standard or not, and resolves the path under that public
            // directory.
            setDestinationFromBase(Environment.getExternalStoragePublicDirectory(dirType), subPath);
            // Returns the real request, so calls can be chained as with the framework method.
            return request;
        }
    }
}
