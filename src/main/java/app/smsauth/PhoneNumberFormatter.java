/*
 * Reformats the phone field as the user types. beforeTextChanged keeps the old text, onTextChanged
 * records whether the text shrank and how many characters were inserted, and afterTextChanged uses
 * both. It strips non-digits, keeps at most 11 digits, adds dashes and restores the cursor. The
 * watcher detaches itself while it rewrites the text, so its own setText does not re-enter it.
 */
package app.smsauth;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;

import jp.co.valvilio.pointpartner.partnersdk.R;

/**
 * Formats the phone number text box.
 */
public final class PhoneNumberFormatter implements TextWatcher
{
    
    public final PhoneNumberInputFragment owner;
    
    public String previousText;
    public boolean deleting;
    public int cursor;
    public int lastStart;
    
    public PhoneNumberFormatter(PhoneNumberInputFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void afterTextChanged(Editable editable)
    {
        if (editable.length() == 0)
        {
            owner.phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            owner.phoneInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rpcsdk_sms_auth_ic_phone, 0, 0, 0);
        }
        owner.phoneInput.removeTextChangedListener(this);
        
        String result = editable.toString();
        result = result.replaceAll("[^0-9]", "");
        result = result.trim();
        
        if (result.length() > 11)
            result = result.substring(0, 11);
        
        // Example: 09012345678 becomes 090-1234-5678 and 0901 becomes 090-1, while three digits or
        // fewer stay as they are.
        if (result.length() >= 8)
            result = result.substring(0, 3) + "-" + result.substring(3, 7) + "-" + result.substring(7);
        else if (result.length() >= 4)
            result = result.substring(0, 3) + "-" + result.substring(3);
        
        cursor = owner.phoneInput.getSelectionStart();
        // Adds one position for every four inserted characters, by integer division: a single
        // typed digit adds 0, and a paste of 8 adds 2.
        cursor += lastStart / 4;
        
        owner.phoneInput.setText(result);
        // A cursor that lands just after a dash moves back when deleting and forward when typing.
        if (cursor > result.length())
            cursor = result.length();
        else if (cursor > 0 && !Character.isDigit(result.charAt(cursor - 1)))
            if (deleting)
                cursor--;
            else
                cursor++;
        
        owner.phoneInput.setSelection(cursor);
        owner.phoneInput.addTextChangedListener(this);
    }
    
    @Override
    public void beforeTextChanged(CharSequence string, int start, int count, int after)
    {
        owner.phoneInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        owner.phoneInput.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rpcsdk_sms_auth_ic_clear, 0);
        
        previousText = string.toString();
    }
    
    @Override
    public void onTextChanged(CharSequence string, int start, int before, int count)
    {
        deleting = previousText.length() > string.length();
        lastStart = count;
    }
}
