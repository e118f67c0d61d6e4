/*
 * Shows a paged user guide with a dot indicator and a close menu item. onCreate sets up the
 * toolbar and fills the ViewPager from GuidePagerAdapter. It then builds one indicator dot per
 * page directly on the indicator's public fields and hooks the indicator's listener to the pager.
 * Guide buttons either move to the second page or finish with RESULT_OK and a button code. Closing
 * from the menu finishes without a result, so the caller gets RESULT_CANCELED.
 */
package jp.co.valvilio.pointpartner.partnersdk.userguide;

import app.rpc.PageListener;

import guide.GuidePagerAdapter;
import guide.GuideActionListener;

import android.animation.Animator;
import android.content.Intent;
import android.app.ActionBar;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.utility.RPCCircleIndicator;

public class RPCUserGuideActivity extends AppCompatActivity implements GuideActionListener {
    /**
     * Kept so button handling can change the page after onCreate.
     */
    public ViewPager pager;

    /**
     * Id 1 moves to page index 1. Id 2 finishes with code 2, and id 3 finishes with code 1, so
     * codes do not equal ids. Any other id is ignored.
     */
    @Override
    public final void onGuideButtonClick(int buttonId) {
        if (buttonId == 1) {
            this.pager.setCurrentItem(1);
            return;
        }
        if (buttonId == 2) {
            Intent intent = new Intent();
            intent.putExtra("rakuten.pointcard.intent.extra.BUTTON", 2);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        if (buttonId == 3) {
            Intent intent = new Intent();
            intent.putExtra("rakuten.pointcard.intent.extra.BUTTON", 1);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rpcsdk_activity_user_guide);
        setSupportActionBar((Toolbar) findViewById(R.id.rpcsdk_user_guide_toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.rpcsdk_user_guide_pager);
        this.pager = viewPager;
        viewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
        // Sets up the indicator from here. It links the indicator to the pager, resets
        // currentPosition to -1 so no page counts as selected, and clears old dots.
        RPCCircleIndicator circleIndicator = (RPCCircleIndicator) findViewById(R.id.rpcsdk_user_guide_indicator);
        ViewPager indicatorPager = this.pager;
        circleIndicator.viewPager = indicatorPager;
        // Nothing is drawn and no listener is attached unless both the pager and its adapter
        // exist.
        if (indicatorPager != null && indicatorPager.getAdapter() != null) {
            circleIndicator.currentPosition = -1;
            circleIndicator.removeAllViews();
            int count = circleIndicator.viewPager.getAdapter().getCount();
            if (count > 0) {
                int currentItem = circleIndicator.viewPager.getCurrentItem();
                int orientation = circleIndicator.getOrientation();
                // Example: with 3 pages and item 0 current, dot 0 gets the selected drawable and
                // the immediate select animator, and dots 1 and 2 get the unselected ones.
                for (int i = 0; i < count; i++) {
                    Animator animator = currentItem == i ? circleIndicator.immediateSelectAnimator : circleIndicator.immediateDeselectAnimator;
                    int drawableId = currentItem == i ? circleIndicator.selectedDrawableResId : circleIndicator.unselectedDrawableResId;
                    // The two immediate animators are shared by all dots, so a running one is
                    // stopped before it is retargeted. Zero duration makes each start snap to the
                    // final state.
                    if (animator.isRunning()) {
                        animator.end();
                        animator.cancel();
                    }
                    View indicator = new View(circleIndicator.getContext());
                    indicator.setBackgroundResource(drawableId);
                    // Sized in pixels by itemWidth and itemHeight. Margins go on both sides along
                    // the orientation axis, so neighbours end up 2 × itemMargin apart.
                    circleIndicator.addView(indicator, circleIndicator.itemWidth, circleIndicator.itemHeight);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                    if (orientation == LinearLayout.HORIZONTAL) {
                        params.leftMargin = circleIndicator.itemMargin;
                        params.rightMargin = circleIndicator.itemMargin;
                    } else {
                        params.topMargin = circleIndicator.itemMargin;
                        params.bottomMargin = circleIndicator.itemMargin;
                    }
                    indicator.setLayoutParams(params);
                    animator.setTarget(indicator);
                    animator.start();
                }
            }
            // Re-register the indicator's page listener on the pager and sync it to the current page
            PageListener pageListener = circleIndicator.pageChangeListener;
            // Removing first prevents the same listener from being added twice if this setup runs
            // again.
            circleIndicator.viewPager.removeOnPageChangeListener(pageListener);
            circleIndicator.viewPager.addOnPageChangeListener(pageListener);
            pageListener.onPageSelected(circleIndicator.viewPager.getCurrentItem());
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rpcsdk_main, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Items other than close go to the superclass. Close finishes without setResult, so the
        // caller sees RESULT_CANCELED.
        if (item.getItemId() != R.id.rpsdk_action_close) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }
}
