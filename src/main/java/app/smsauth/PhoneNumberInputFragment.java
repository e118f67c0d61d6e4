/*
 * Shows the phone-number entry screen of SMS authentication. onAttach captures the host as the
 * PhoneNumberListener. onCreateView inflates the layout and wires the formatter, touch,
 * editor-action and send-button handlers. Each handler receives this fragment, so it can read
 * phoneInput and listener when it fires.
 */
package app.smsauth;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import handlers.ClickDispatcher;

import jp.co.valvilio.pointpartner.partnersdk.R;

public class PhoneNumberInputFragment extends Fragment {
    public PhoneNumberListener listener;
    public EditText phoneInput;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Failing the cast at attach time raises IllegalArgumentException naming the host
            // class, before any handler could hit the wrong listener type.
            this.listener = (PhoneNumberListener) context;
        } catch (ClassCastException unused) {
            throw new IllegalArgumentException(context.getClass().getName() + " does not implement " + PhoneNumberListener.class.getName());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.rpcsdk_sms_auth_fragment_phone_number_input, viewGroup, false);
        EditText editText = (EditText) viewInflate.findViewById(R.id.sms_auth_edit_phone_number_input);
        // Kept in a field because the handlers read phoneInput from this fragment at event time,
        // not at creation.
        this.phoneInput = editText;
        editText.addTextChangedListener(new PhoneNumberFormatter(this));
        this.phoneInput.setOnTouchListener(new TouchClearHandler(0, this));
        this.phoneInput.setOnEditorActionListener(new EditorActionHandler(0, this));
        ((Button) viewInflate.findViewById(R.id.sms_auth_btn_phone_number_send)).setOnClickListener(new ClickDispatcher(6, this));
        return viewInflate;
    }
}
