// Stand-in for androidx.core's InputContentInfoCompat framework implementation (not served on Maven
// Central): the content a keyboard commits, held by the framework's InputContentInfo (API 25+).
package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class FrameworkContentInfo {
    public final InputContentInfo info;

    public FrameworkContentInfo(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }
}
