/*
 * Shows either a maintenance notice or a looping, auto-scrolling pager of partner banners fetched
 * from the server. onCreateView builds the pager, its image-loading adapter and a page listener,
 * and works out the banner height from the screen size. onResume and onPause add and remove a
 * connectivity-change receiver, and onNetworkChanged requests banners only while the adapter is
 * empty. onResponse then either reveals the maintenance text, or filters the banners by partner
 * and time window and hands them to the adapter. onStart posts the auto-scroll task on the pager,
 * and onStop removes it and cancels any request in flight.
 */
package app.rpc;

import app.click.ClickListener;
import app.dispatch.DispatchAdapter;
import app.internal.EventReceiver;
import app.network.BannerAdapter;

import network.ConnectivityListener;

import runnable.ArgsTask;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;

import analytics.TaggedDispatcher;

import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;
import jp.co.valvilio.pointpartner.partnersdk.api.model.AdBannerEntry;
import jp.co.valvilio.pointpartner.partnersdk.api.model.BannerResponse;
import jp.co.valvilio.pointpartner.partnersdk.api.model.MaintenanceEntry;

public class BannerFragment extends Fragment implements Response.Listener, ConnectivityListener {

    public ViewPager bannerPager;
    public TextView maintenanceText;
    public BannerAdapter bannerAdapter;
    /**
     * Non-null only between onResume and onPause; the null checks stop it being registered twice
     * or unregistered when it never was.
     */
    public EventReceiver connectivityReceiver;
    public String maintenanceLink;
    /**
     * The last banner request, kept so that onStop can cancel it; each submit in onNetworkChanged
     * replaces it.
     */
    public Request bannerRequest;
    /**
     * Pixel height given to the root view once either kind of content is shown; it is computed in
     * onCreateView.
     */
    public float bannerHeight;
    /**
     * One shared instance, so that removeCallbacks can find it. It is posted on bannerPager with a
     * 3000 ms delay in onStart, and again by the page listener each time scrolling settles.
     */
    public final ArgsTask autoScrollTask = new ArgsTask(9, this);

    @Override
    public final void onPause() {
        super.onPause();
        if (connectivityReceiver != null) {
            requireContext().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (connectivityReceiver == null) {
            connectivityReceiver = new EventReceiver(this, 5, false);
            // The receiver is registered on the context rather than on the fragment, so it must be
            // released in onPause.
            requireContext().registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        bannerPager.postDelayed(autoScrollTask, 3000L);
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (bannerRequest != null) {
            // Cancelling keeps Volley from delivering onResponse once the fragment has stopped.
            bannerRequest.cancel();
        }
        bannerPager.removeCallbacks(autoScrollTask);
    }

    @Override
    public final void onNetworkChanged(boolean connected) {
        if (connected) {
            // Banners are fetched only while none are loaded, so regaining a connection after they
            // arrive does not reload them. This fragment receives the result through onResponse.
            if (bannerAdapter.getCount() == 0) {
                bannerRequest = RPCManager.INSTANCE.submitTermsRequest(this);
            }
        }
    }

    @Override
    public final void onResponse(Object result) {
        final BannerResponse bannerResponse = (BannerResponse)result;
        long current = System.currentTimeMillis();
        final MaintenanceEntry maintenanceEntry = bannerResponse.getMaintenance();
        // The notice is considered only when it has text; a missing entry or empty text goes
        // straight to the banners.
        if (maintenanceEntry != null && !TextUtils.isEmpty(maintenanceEntry.getText())) {
            final String startTime = maintenanceEntry.getStartTime();
            final String endTime = maintenanceEntry.getEndTime();
            // Z in this pattern reads numeric offsets such as +0900. A string that does not match
            // throws ParseException, which skips the notice and falls through to the banners.
            final SimpleDateFormat isoFormat =
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
            try {
                // An empty bound is open. A start still in the future, or an end already past,
                // takes an empty branch and drops to the banner code below. Only a current time
                // inside the window reaches the else branch.
                if (!TextUtils.isEmpty(startTime) && isoFormat.parse(startTime).getTime() > current) {
                }
                else if (!TextUtils.isEmpty(endTime) && isoFormat.parse(endTime).getTime() < current) {
                }
                else {
                    final MaintenanceEntry maintenance = bannerResponse.getMaintenance();
                    View router = getView();
                    if (router != null) {
                        ViewGroup.LayoutParams params = router.getLayoutParams();
                        params.height = Math.round(bannerHeight);
                        router.setLayoutParams(params);
                    }
                    maintenanceLink = maintenance.getLink();
                    maintenanceText.setText(maintenance.getText());
                    maintenanceText.setVisibility(View.VISIBLE);
                    maintenanceText.setOnClickListener(new ClickListener(3, this));
                    // Returning here leaves the pager and the adapter as they were.
                    return;
                }
            } catch (final ParseException ignored) {
            }
        }
        // The app id picks which list of partner keys applies.
        final String accessToken = RPCManager.INSTANCE.getAppId();
        current = System.currentTimeMillis();
        List bannerEntries;
        final Map<String, AdBannerEntry> banners = bannerResponse.getBanners();
        final Map<String, List<String>> partners = bannerResponse.getPartners();
        // Each missing piece (no banners map, no partners map, or no list for this app id) yields
        // an empty list, which leaves the views unchanged.
        if (banners != null && partners != null) {
            final List<String> currentPartners = partners.get(accessToken);
            if (currentPartners != null) {
                final ArrayList filteredList = new ArrayList();
                bannerEntries = filteredList;
                for (final String s : currentPartners) {
                    final AdBannerEntry currentEntry = banners.get(s);
                    // A partner key with no matching banner throws away everything collected so
                    // far and ends the loop, so the result is empty rather than partial.
                    if (currentEntry == null) {
                        bannerEntries = new ArrayList();
                        break;
                    }
                    if (TextUtils.isEmpty(currentEntry.getImage())) {
                        continue;
                    }
                    final String cutoffDate = currentEntry.getStartTime();
                    final String futureDate = currentEntry.getEndTime();
                    final SimpleDateFormat filter =
                        new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
                    try {
                        // This is the same open-bound window as the notice: an entry is left out
                        // if its start is after now or its end is before now. An unparsable time
                        // drops only that entry.
                        if (!TextUtils.isEmpty(cutoffDate) && filter.parse(cutoffDate).getTime() > current) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(futureDate) && filter.parse(futureDate).getTime() < current) {
                            continue;
                        }
                        filteredList.add(currentEntry);
                        continue;
                    } catch (final ParseException ex) {
                        continue;
                    }
                }
            }
            else {
                bannerEntries = new ArrayList();
            }
        }
        else {
            bannerEntries = new ArrayList();
        }
        if (!bannerEntries.isEmpty()) {
            final View bannerView = getView();
            if (bannerView != null) {
                final ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
                layoutParams.height = Math.round(this.bannerHeight);
                bannerView.setLayoutParams(layoutParams);
            }
            final BannerAdapter bannerAdapter = this.bannerAdapter;
            // The list is swapped in place and the adapter is told to redraw before the pager is
            // made visible.
            bannerAdapter.items = bannerEntries;
            bannerAdapter.notifyDataSetChanged();
            this.bannerPager.setVisibility(View.VISIBLE);
            final ViewPager pager = this.bannerPager;
            // start well inside the looped pages so the user can scroll both ways
            final int position = this.bannerAdapter.items.size() * 10 + 2;
            // For example, three banners give page 32. Passing false jumps there without animating
            // through the pages before it.
            pager.setCurrentItem(position, false);
        }
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View main = inflater.inflate(R.layout.rpcsdk_fragment_banner, container, false);
        this.bannerPager = main.findViewById(R.id.rpcsdk_banner_viewpager);
        this.maintenanceText = (TextView)main.findViewById(R.id.rpcsdk_maintenance_info);
        // Images load through the Volley request queue that RPCManager shares.
        final ImageLoader smsAuthPresenter =
            new ImageLoader(RPCManager.INSTANCE.getRequestQueue(), new DispatchAdapter(13));
        this.bannerAdapter = new BannerAdapter(smsAuthPresenter);
        this.bannerAdapter.listener = new TaggedDispatcher(13, this);
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Side padding is 7% of the screen width, so neighbouring pages show at the edges. For
        // example, a screen 1080 px wide gives 75 px on each side.
        int expectedWidth = (int)(displayMetrics.widthPixels * 0.07);
        this.bannerPager.setOffscreenPageLimit(2);
        // This leaves a 15 dp gap between pages, which is 45 px at density 3.
        this.bannerPager.setPageMargin((int)(displayMetrics.density * 15.0f));
        this.bannerPager.setPadding(expectedWidth, 0, expectedWidth, 0);
        this.bannerPager.setAdapter(this.bannerAdapter);

        // Kind 0 makes PageListener perform the looping jumps and re-post autoScrollTask for this
        // fragment.
        final PageListener pageListener = new PageListener(0, this);
        this.bannerPager.addOnPageChangeListener(pageListener);
        expectedWidth = displayMetrics.widthPixels;
        // The height is 0.1921875 of the screen width plus the 15 dp margin. For example, 1080 px
        // at density 3 gives 207.5625 + 45 = 252.5625, which is rounded to 253 when applied.
        this.bannerHeight = (expectedWidth * 0.1921875f) + displayMetrics.density * 15.0f;
        return main;
    }
}
