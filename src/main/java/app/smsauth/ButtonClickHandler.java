package app.smsauth;

import core.SmsAuthPresenter;

import android.view.View;

import jp.co.valvilio.pointpartner.sms_auth.SmsAuthActivity;

import authmodel.SmsAuthView;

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
    SmsAuthActivity _this;
    
    switch (kind)
    {
        case 0: // continue button
        {
            _this = (SmsAuthActivity) target;
            SmsAuthPresenter pres;
    
            // Page 0 calls close(2) and page 1 calls close(3). A click on any other page does nothing.
            switch (_this.viewPager.getCurrentItem())
            {
                case 0:
                    pres = _this.presenter;
                    pres.close(2);
                    return;
                case 1:
                    pres = _this.presenter;
                    pres.close(3);
                    return;
                default:
                    return;
            }
        }
        
        default: // complete button
            AuthCompletedFragment inner = (AuthCompletedFragment) target;
    
            // The fragment's hostActivity must be a SmsAuthActivity, and its presenter.m an
            // SmsAuthView, or the casts throw ClassCastException.
            _this = (SmsAuthActivity) inner.hostActivity;
            ((SmsAuthActivity) (SmsAuthView) _this.presenter.view).completeAuthentication();
            return;
    }
}
}
