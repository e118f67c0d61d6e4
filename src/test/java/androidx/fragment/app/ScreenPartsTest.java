package androidx.fragment.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The two things the SDK screens rest on: a fragment shown in a container, a pager showing a page. */
@RunWith(RobolectricTestRunner.class)
public class ScreenPartsTest {

    /** A fragment whose view is a text. */
    public static class TextFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(requireContext());
            text.setText(getArguments().getString("text"));
            return text;
        }

        static TextFragment of(String text) {
            TextFragment fragment = new TextFragment();
            Bundle args = new Bundle();
            args.putString("text", text);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /** An activity with one container, made in code. */
    public static class HostActivity extends AppCompatActivity {
        FrameLayout container;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            container = new FrameLayout(this);
            container.setId(View.generateViewId());
            setContentView(container);
        }
    }

    /** An activity whose content is a pager of three text fragments. */
    public static class PagerActivity extends AppCompatActivity {
        ViewPager pager;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            pager = new ViewPager(this, null);
            pager.setId(View.generateViewId());
            setContentView(pager);
            pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return TextFragment.of("page " + position);
                }

                @Override
                public int getCount() {
                    return 3;
                }
            });
        }
    }

    @Test
    public void fragmentViewShowsInItsContainer() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        TextFragment fragment = TextFragment.of("barcode");
        activity.getSupportFragmentManager().beginTransaction()
                .replace(activity.container.getId(), fragment, "barcode").commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(fragment, activity.getSupportFragmentManager().findFragmentByTag("barcode"));
        assertSame(activity, fragment.requireActivity());
        assertEquals(1, activity.container.getChildCount());
        TextView shown = (TextView) activity.container.getChildAt(0);
        assertSame(fragment.getView(), shown);
        assertEquals("barcode", shown.getText().toString());
        assertTrue(shown.isShown());
        assertTrue(shown.getWidth() > 0);

        // Replacing takes the old fragment's view out of the container.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(activity.container.getId(), TextFragment.of("points"), null).commitAllowingStateLoss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.container.getChildCount());
        assertEquals("points", ((TextView) activity.container.getChildAt(0)).getText().toString());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("barcode"));
    }

    @Test
    public void pagerShowsTheCurrentPageOfItsAdapter() {
        PagerActivity activity = Robolectric.buildActivity(PagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.pager;
        List<Integer> selected = new ArrayList<>();
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        assertEquals("page 0", visiblePageText(pager));

        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager.getCurrentItem());
        assertEquals(List.of(2), selected);
        assertEquals("page 2", visiblePageText(pager));
        // Page 0 is beyond the offscreen limit of page 2: its view has left the pager.
        assertEquals(2, pager.getChildCount());
    }

    /** The text of the child that fills the pager's visible area. */
    private static String visiblePageText(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getWidth() > 0 && child.getLeft() == pager.getScrollX() + pager.getPaddingLeft()) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }
}
