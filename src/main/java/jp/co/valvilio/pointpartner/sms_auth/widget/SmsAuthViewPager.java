/*
 * A ViewPager whose pages can change only through code. Both touch handlers return false, so
 * swipes neither move pages nor get intercepted from child views. Left, right and Tab key presses
 * are swallowed on key down, while their key-up events and all other keys reach the normal
 * ViewPager handling.
 */
package jp.co.valvilio.pointpartner.sms_auth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SmsAuthViewPager extends ViewPager {

    public SmsAuthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public final boolean executeKeyEvent(KeyEvent event) {
        boolean noNeedToProcess = false;
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_TAB:
                    noNeedToProcess = true;
                    break;
            }
        }
        // Returning true reports the key as handled, so the pager never changes page for these
        // keys.
        return noNeedToProcess ? noNeedToProcess : super.executeKeyEvent(event);
    }
}
