/*
 * Keeps the PIN field's end icon in step with its content after every edit.
 */
package handlers;

import android.text.Editable;
import android.text.TextWatcher;

import app.smsauth.PinInputFragment;

import jp.co.valvilio.pointpartner.partnersdk.R;

/**
 * Kind 2: the PIN input of a PinInputFragment shows the clear icon at its end while it holds
 * text, and no icon while empty.
 */
public final class TextChangeDispatcher implements TextWatcher {
    public final int kind;
    /**
     * Must be a PinInputFragment; the cast runs on every edit.
     */
    public final Object target;

    public TextChangeDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
        // Only the text after the change decides the icon.
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Only the text after the change decides the icon.
    }

    @Override
    public void afterTextChanged(Editable editable) {
        PinInputFragment fragment = (PinInputFragment) target;
        // A resource id of 0 means no drawable, so an empty field clears the icon.
        int icon = editable.length() > 0 ? R.drawable.rpcsdk_sms_auth_ic_clear : 0;
        // The start, top and bottom drawables are set to 0 each time, so any other compound
        // drawables on the field are removed as well.
        fragment.pinInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
    }
}
