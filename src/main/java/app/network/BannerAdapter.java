/*
 * Pager adapter that fakes an endless carousel by repeating the banner list; pages are built on
 * demand as image views, each view is its own key object, and taps find their banner through the
 * entry stored in the view's tag.
 */
package app.network;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import analytics.TaggedDispatcher;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import jp.co.valvilio.pointpartner.partnersdk.api.model.AdBannerEntry;

/**
 * Banner pages that loop: the items 20 times over plus two pages at each end, page p showing item
 * (p - 2) mod n; PageListener jumps from the end pages to their twins. Each page is the banner's
 * image, tagged with its AdBannerEntry, which a tap hands to listener (TaggedDispatcher 13).
 */
public final class BannerAdapter extends PagerAdapter implements View.OnClickListener
{
   public final ImageLoader imageLoader;
   public List items = new ArrayList();
   public TaggedDispatcher listener;

   public BannerAdapter(ImageLoader imageLoader) {
      this.imageLoader = imageLoader;
   }

   /**
    * 0 while there are no banners, which BannerFragment reads as "fetch again".
    */
   @Override
   public int getCount() {
      // Example: 3 banners give 3 × 20 + 4 = 64 pages.
      return items.isEmpty() ? 0 : items.size() * 20 + 4;
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      final int size = items.size();
      // Java's % keeps the dividend's sign, so the + size and second % bring negatives back into
      // range: with 3 items, page 0 gives (−2 % 3 + 3) % 3 = 1, page 2 gives item 0 and page 63
      // gives item 1. Size is never 0 here, since getCount is then 0.
      final AdBannerEntry entry = (AdBannerEntry) items.get(((position - 2) % size + size) % size);
      final NetworkImageView page = new NetworkImageView(container.getContext());
      page.setScaleType(ImageView.ScaleType.FIT_CENTER);
      page.setImageUrl(entry.getImage(), imageLoader);
      page.setTag(entry);
      page.setOnClickListener(this);
      container.addView(page);
      return page;
   }

   @Override
   public void onClick(View page) {
      // listener must be set before the first tap, or this throws NullPointerException.
      listener.onBannerClick((AdBannerEntry) page.getTag());
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
   }

   @Override
   public boolean isViewFromObject(View view, Object object) {
      return view == object;
   }
}
