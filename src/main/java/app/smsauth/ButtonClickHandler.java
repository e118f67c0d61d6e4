package app.smsauth;

import core.SmsAuthPresenter;

import android.view.View;

import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

public final class ButtonClickHandler implements View.OnClickListener
{
public final int kind;
public final Object target;

/**
 * {@code kind} 0: continue button, {@code target} is the activity;
 * otherwise: complete button, {@code target} is the completed fragment.
 */
public ButtonClickHandler(int kind, Object target)
{
    this.kind = kind;
    this.target = target;
}

@Override
public void onClick(View view)
{
    SmsAuthActivity activity;
    
    switch (kind)
    {
        case 0: // continue button
        {
            activity = (SmsAuthActivity) target;
            SmsAuthPresenter presenter;
    
            // Page 0 calls close(2) and page 1 calls close(3). A click on any other page does nothing.
            switch (activity.viewPager.getCurrentItem())
            {
                case 0:
                    presenter = activity.presenter;
                    presenter.close(2);
                    return;
                case 1:
                    presenter = activity.presenter;
                    presenter.close(3);
                    return;
                default:
                    return;
            }
        }
        
        default: // complete button
            AuthCompletedFragment fragment = (AuthCompletedFragment) target;
    
            // The fragment's hostActivity must be a SmsAuthActivity, and its presenter.view an
            // SmsAuthActivity, or the casts throw ClassCastException.
            activity = (SmsAuthActivity) fragment.hostActivity;
            ((SmsAuthActivity) activity.presenter.view).completeAuthentication();
            return;
    }
}
}
