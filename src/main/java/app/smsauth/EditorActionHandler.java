/*
 * Handles the keyboard action key for three kinds of target, chosen by mode: the phone-number
 * fragment, the PIN fragment or a SearchView. For the two fragments only the send action is
 * consumed. In that case it reads the field's current text and hands it to the attached
 * SmsAuthActivity, either to request an SMS code or to submit a PIN.
 */
package app.smsauth;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

public final class EditorActionHandler implements TextView.OnEditorActionListener {

    /**
     * 0 means target is a PhoneNumberInputFragment, 1 a PinInputFragment, and any other value a
     * SearchView; a mismatched target fails with ClassCastException.
     */
    public final int mode;

    public final Object target;

    public EditorActionHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override 
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled;
        switch (mode) {
            case 0:
                // 4 is EditorInfo.IME_ACTION_SEND
                if (actionId == 4) {
                    PhoneNumberInputFragment phoneNumberInputFragment = (PhoneNumberInputFragment) this.target;
                    PhoneNumberListener phoneNumberListener = phoneNumberInputFragment.listener;
                    String phoneNumber = phoneNumberInputFragment.phoneInput.getText().toString();
                    ((SmsAuthActivity) phoneNumberListener).requestSmsCode(phoneNumber);
                    handled = true;
                } else {
                    handled = false;
                }
                // Returning false for other actions leaves the TextView to apply its default
                // handling.
                return handled;
            case 1:
                if (actionId == 4) {
                    PinInputFragment pinInputFragment = (PinInputFragment) this.target;
                    NavigationListener navigationListener = pinInputFragment.listener;
                    String pinCode = pinInputFragment.pinInput.getText().toString();
                    ((SmsAuthActivity) navigationListener).submitPinCode(pinCode);
                    handled = true;
                } else {
                    handled = false;
                }
                return handled;
            default:
                ((SearchView) this.target).onSubmitQuery();
                // Any action, not only send, submits the query and is reported as handled.
                return true;
        }
    }
}
