/*
 * The presenter calls showLoading(true) before a check request and one show method per answer it
 * handles.
 */
package authmodel;

/**
 * The SMS verification screen as the presenter drives it (SmsAuthActivity implements it).
 */
public interface SmsAuthView {
    void showLoading(boolean show);

    void showErrorDialog(String title, String message, String action, String tag);

    void showDefaultError();

    void showPhoneTab();

    void showPinTab();

    void showCompletionTab();

    void completeAuthentication();
}
