// Stand-in for androidx.core's ContentInfoCompat (not served on Maven Central): a content payload over
// its source.
package viewcompat;

import content.ContentInfoSource;

public final class ContentPayload {
    public final ContentInfoSource compat;

    public ContentPayload(ContentInfoSource compat) {
        this.compat = compat;
    }
}
