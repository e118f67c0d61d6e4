// Stand-in for androidx.core's InputContentInfoCompat base implementation (not served on Maven
// Central): the content a keyboard commits, held as its three parts below API 25.
package compat;

import android.content.ClipDescription;
import android.net.Uri;

public final class BasicContentInfo {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;

    public BasicContentInfo(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
    }

    /** DispatchAdapter's form: kind 13 is the merged class's role this stand-in holds. */
    public BasicContentInfo(Uri contentUri, ClipDescription description, Uri linkUri, int kind) {
        // The kind argument is ignored; only the three parts are kept.
        this(contentUri, description, linkUri);
    }
}
