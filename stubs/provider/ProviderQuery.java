// Stand-in for androidx.core's font-provider query wrapper (not served on Maven Central): a query
// against a content provider client that is released when done. DispatchAdapter implements it, and
// TaggedDispatcher does under the name QueryWrapper.
package provider;

import android.database.Cursor;
import android.net.Uri;

public interface ProviderQuery {
    Cursor query(Uri uri, String[] projection, String[] selectionArgs);

    void close();
}
