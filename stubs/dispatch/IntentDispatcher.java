// Stand-in for the Play-services intent handler behind EventReceiver mode 0 (not served on Maven
// Central): it is handed each broadcast the receiver gets.
package dispatch;

import android.content.Intent;

public interface IntentDispatcher {
    void handle(Intent intent);
}
