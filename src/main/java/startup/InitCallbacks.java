/*
 * Lets InitPresenter drive the screen without touching the activity; the presenter sets a result
 * before calling finish().
 */
package startup;

import android.content.Context;

/**
 * The screen the init presenter drives (RPCInitActivity): it starts each step's screen and ends
 * the flow.
 */
public interface InitCallbacks {
    void startLoginWebView();

    void startUserGuide();

    void startRegistration();

    void startTermsAndConditions();

    void setResult(int resultCode);

    void finish();

    Context getApplicationContext();
}
