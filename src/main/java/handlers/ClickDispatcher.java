/*
 * One listener class serves two buttons. kind decides which fragment field is read and which host
 * callback is called.
 */
package handlers;

import android.view.View;

import app.smsauth.PhoneNumberInputFragment;
import app.smsauth.PinInputFragment;

/**
 * The send buttons of the SMS pages: kind 6 sends the phone number of a PhoneNumberInputFragment,
 * kind 7 submits the code of a PinInputFragment, each to the fragment's host.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int kind;
    /**
     * Must be a PhoneNumberInputFragment for kind 6 and a PinInputFragment otherwise, or the cast
     * in onClick throws.
     */
    public final Object target;

    public ClickDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 6: {
                PhoneNumberInputFragment fragment = (PhoneNumberInputFragment) target;
                // Sends the raw text, untrimmed and possibly empty; checking it is left to the
                // listener.
                fragment.listener.requestSmsCode(fragment.phoneInput.getText().toString());
                return;
            }
            // Every kind other than 6 takes this branch, not only 7.
            default: {
                PinInputFragment fragment = (PinInputFragment) target;
                fragment.listener.submitPinCode(fragment.pinInput.getText().toString());
            }
        }
    }
}
