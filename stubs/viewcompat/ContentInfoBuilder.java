// Stand-in for androidx.core's ContentInfoCompat.BuilderCompat (not served on Maven Central): builds a
// content payload; TaggedDispatcher (kind 19) implements it over the framework builder.
package viewcompat;

import android.net.Uri;
import android.os.Bundle;

public interface ContentInfoBuilder {
    ContentPayload build();

    void setExtras(Bundle extras);

    void setLinkUri(Uri linkUri);

    void setFlags(int flags);
}
