/*
 * Shows the completion page of SMS authentication and wires its complete button to a
 * ButtonClickHandler of kind 1, which ends authentication through the stored host. onAttach must
 * run before any click, because it stores the host context as hostActivity. A host that does not
 * implement SmsAuthListener makes attaching fail with IllegalArgumentException instead of a
 * ClassCastException.
 */
package app.smsauth;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import jp.co.valvilio.pointpartner.partnersdk.R;

public class AuthCompletedFragment extends Fragment
{
public SmsAuthListener hostActivity;

@Override
public final void onAttach(Context context)
{
    super.onAttach(context);
    
    try
    {
        hostActivity = (SmsAuthListener) context;
    }
    catch (ClassCastException e)
    {
        throw new IllegalArgumentException(context.getClass().getName() + " does not implement " + SmsAuthListener.class.getName());
    }
}

@Override
public final View onCreateView(
        LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState)
{
    // Inflate the layout for this fragment
    View layout = inflater.inflate(R.layout.rpcsdk_sms_auth_fragment_completed, container, false);

    Button continueBtn = (Button) layout.findViewById(R.id.sms_auth_btn_complete);
    continueBtn.setOnClickListener(new ButtonClickHandler(1, this));

    return layout;
}
}
