/*
 * For the two input kinds, lifting a finger over the field's right-hand drawable clears the text.
 * For the popup kind, a press schedules the popup's resize runnable. Every branch returns false,
 * so the touch is never consumed and the view's own handling still runs.
 */
package app.smsauth;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * Handles touches on the clear icon of the phone/pin number input fields and on the popup window.
 */
public final class TouchClearHandler implements View.OnTouchListener
{
    public final int kind;
    public final Object target;
    
    /**
     * {@code kind} 0: phone input, 1: pin input, otherwise: popup window.
     */
    public TouchClearHandler(int kind, Object target)
    {
        this.kind = kind;
        this.target = target;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        switch (kind)
        {
            case 0: // phone input
            {
                // Only ACTION_UP is checked, so a press that starts elsewhere and lifts over the
                // icon still clears the field.
                if (event.getAction() != MotionEvent.ACTION_UP)
                    break;
    
                final PhoneNumberInputFragment inst = (PhoneNumberInputFragment) target;
    
                // Index 2 is the right-hand drawable; without one, as when the empty phone field
                // shows only its left icon, nothing is cleared.
                Drawable rightDrawable = inst.phoneInput.getCompoundDrawables()[2];
                if (rightDrawable == null)
                    break;
    
                // Example: getRight 500, right padding 20 and a 48-pixel icon give the range 432
                // to 480 for the touch's raw x.
                int rightBound = inst.phoneInput.getRight() - inst.phoneInput.getPaddingRight();
                int leftBound = rightBound - rightDrawable.getBounds().width();
    
                if (event.getRawX() >= leftBound && event.getRawX() <= rightBound)
                    inst.phoneInput.setText("");
                
                break;
            }
            
            case 1: // pin input
            {
                if (event.getAction() != MotionEvent.ACTION_UP)
                    break;
    
                final PinInputFragment inst = (PinInputFragment) target;
    
                // Same test as for the phone field, applied to pinInput.
                Drawable rightDrawable = inst.pinInput.getCompoundDrawables()[2];
                if (rightDrawable == null)
                    break;
    
                int rightBound = inst.pinInput.getRight() - inst.pinInput.getPaddingRight();
                int leftBound = rightBound - rightDrawable.getBounds().width();
    
                if (event.getRawX() >= leftBound && event.getRawX() <= rightBound)
                    inst.pinInput.setText("");
                
                break;
            }
            
            default: // popup window
            {
                final int action = event.getAction();
                final int x = (int) event.getX();
                final int y = (int) event.getY();

                final ListPopupWindow inst = (ListPopupWindow) target;
    
                // The press counts only while the popup is showing and the touch's x and y lie
                // within its width and height.
                if (action == MotionEvent.ACTION_DOWN
                        && (inst.mPopup != null)
                        && (inst.mPopup.isShowing())
                        && ((x >= 0) && (x < inst.mPopup.getWidth()))
                        && ((y >= 0) && (y < inst.mPopup.getHeight())))
                {
                    // A press inside the shown popup schedules the resize task after 250 ms. A release
                    // before then cancels it.
                    inst.mHandler.postDelayed(inst.mResizePopupRunnable, 250L);
                }
                else if (action == MotionEvent.ACTION_UP)
                {
                    inst.mHandler.removeCallbacks(inst.mResizePopupRunnable);
                }
            }
            
            break;
        }
        
        return false;
    }
}
