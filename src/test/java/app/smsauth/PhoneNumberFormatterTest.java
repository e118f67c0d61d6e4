/*
 * Drives a PhoneNumberFormatter attached to a fragment's phone EditText. It checks the text,
 * cursor, text size and icons after a paste, over-long input, a deletion and clearing.
 */
package app.smsauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneNumberFormatterTest {

    @Test
    public void formattingRules() {
        PhoneNumberInputFragment page = new PhoneNumberInputFragment();
        EditText input = page.phoneInput = new EditText(RuntimeEnvironment.getApplication());
        input.addTextChangedListener(new PhoneNumberFormatter(page));
        // Text sizes are asserted in pixels, so the sizes in dp are scaled by this density.
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;

        // a pasted number: separators dropped, 3-4-4, the cursor after the last digit
        input.getText().insert(0, "09012345678");
        assertEquals("090-1234-5678", input.getText().toString());
        // 13 is the formatted length: 11 digits plus two dashes.
        assertEquals(13, input.getSelectionStart());
        assertEquals(28 * density, input.getTextSize(), 0.01);
        assertNotNull(input.getCompoundDrawables()[2]);

        // no more than 11 digits, and no other characters
        input.setText("(090) 1234 5678 9");
        assertEquals("090-1234-5678", input.getText().toString());

        // deleting the digit after a dash leaves the cursor before the dash
        input.getText().delete(4, 5);
        // Removing the 1 after the first dash leaves the digits 0902345678, which regroup as
        // 3-4-3.
        assertEquals("090-2345-678", input.getText().toString());
        assertEquals(3, input.getSelectionStart());

        // empty again: the phone icon at the start, the small size
        input.setText("");
        assertEquals(18 * density, input.getTextSize(), 0.01);
        // Index 0 of the compound drawables is the start icon and index 2 is the end icon.
        assertNotNull(input.getCompoundDrawables()[0]);
        assertNull(input.getCompoundDrawables()[2]);
    }
}
