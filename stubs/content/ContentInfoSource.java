// Stand-in for androidx.core's ContentInfoCompat.Compat (not served on Maven Central): a content
// payload as the framework's ContentInfo holds it, under the name DispatchAdapter implements.
package content;

import android.content.ClipData;
import android.view.ContentInfo;

public interface ContentInfoSource {
    int getFlags();

    ClipData getClip();

    ContentInfo getContentInfo();

    int getSource();
}
