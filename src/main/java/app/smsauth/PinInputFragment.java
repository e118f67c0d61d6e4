/*
 * Shows the PIN entry screen of SMS authentication. onAttach takes the host as a
 * NavigationListener. onCreateView inflates the layout and attaches text-change, touch,
 * editor-action and send-button handlers to the PIN field. It also turns two fixed ranges of the
 * help text into clickable links. The handlers receive this fragment and read pinInput and
 * listener from it when they fire.
 */
package app.smsauth;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import handlers.ClickDispatcher;
import handlers.TextChangeDispatcher;

import jp.co.valvilio.pointpartner.partnersdk.R;

public class PinInputFragment extends Fragment {
    public NavigationListener listener;
    public EditText pinInput;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host lacking NavigationListener causes an IllegalArgumentException naming its
            // class at attach time.
            this.listener = (NavigationListener) context;
        } catch (ClassCastException unused) {
            throw new IllegalArgumentException(context.getClass().getName() + " does not implement " + NavigationListener.class.getName());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View viewInflate = layoutInflater.inflate(R.layout.rpcsdk_sms_auth_fragment_pin_input, viewGroup, false);
        EditText editText = (EditText) viewInflate.findViewById(R.id.sms_auth_edt_pin_number_input);
        this.pinInput = editText;
        editText.addTextChangedListener(new TextChangeDispatcher(2, this));
        this.pinInput.setOnTouchListener(new TouchClearHandler(1, this));
        this.pinInput.setOnEditorActionListener(new EditorActionHandler(1, this));
        ((Button) viewInflate.findViewById(R.id.sms_auth_btn_pin_number_send)).setOnClickListener(new ClickDispatcher(7, this));
        TextView textView = (TextView) viewInflate.findViewById(R.id.sms_auth_txt_pin_code_help);
        SpannableString spannableString = new SpannableString(textView.getText());
        // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        spannableString.setSpan(new PinHelpLinkSpan(this, 0), 11, 14, 17);
        // Characters 21 to 29 switch to the phone tab, which requires the help text to be at least
        // 30 characters long.
        spannableString.setSpan(new PinHelpLinkSpan(this, 1), 21, 30, 17);
        textView.setText(spannableString);
        // Without LinkMovementMethod, taps on the text would not reach the spans' onClick.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        return viewInflate;
    }
}
