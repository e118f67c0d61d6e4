/*
 * Runs an action on the SmsAuthActivity when a dialog button is pressed, chosen by kind, and
 * dismisses the dialog afterwards in each case. Kinds 0 and 1 complete authentication, kind 2
 * shows the phone tab and kind 3 the PIN tab.
 */
package app.smsauth;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

public final class DialogClickHandler implements DialogInterface.OnClickListener
{
    public final int kind;
    public final SmsAuthActivity activity;
    
    /**
     * {@code kind} selects the action run on click.
     */
    public DialogClickHandler(SmsAuthActivity activity, int kind)
    {
        this.kind = kind;
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        switch (kind)
        {
            case 0:
                activity.completeAuthentication();
                dialog.dismiss();
                return;
            
            case 1:
                activity.completeAuthentication();
                dialog.dismiss();
                return;
            
            case 2:
                activity.showPhoneTab();
                dialog.dismiss();
                return;
            
            case 3:
                activity.showPinTab();
                dialog.dismiss();
                return;
            
            // Any other kind completes only when the boolean user_audit_locked in the
            // package-named preferences is false or absent. For example, a stored true just closes
            // the dialog.
            default:
                SharedPreferences prefs = activity.getSharedPreferences(
                        activity.getPackageName(), Context.MODE_PRIVATE);
                boolean locked = prefs.getBoolean("user_audit_locked", false);
                
                if (!locked)
                    activity.completeAuthentication();
                
                dialog.dismiss();
        }
    }
}
