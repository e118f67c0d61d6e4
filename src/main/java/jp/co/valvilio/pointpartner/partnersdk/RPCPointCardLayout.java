/*
 * Card view that inflates its barcode layout into itself, caps its measured width at an optional
 * maximum and forwards refresh and warning taps to an attached BarcodeFragment. Clicks do nothing
 * until pointCardFragment is set.
 */
package jp.co.valvilio.pointpartner.partnersdk;

import app.rpc.BarcodeFragment;

import app.barcode.BarcodeSdk;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class RPCPointCardLayout extends LinearLayout implements View.OnClickListener {

    public final RPCBarcodeView barcodeImage;
    public BarcodeFragment pointCardFragment;
    public final TextView barcodeNumberView;
    /**
     * Read in pixels from the rpcsdk_maxWidth attribute; it is 0 when the attribute is absent,
     * which disables the cap.
     */
    public final int maxWidth;
    public final View warningView;


    public RPCPointCardLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, R.styleable.RPCSDKBoundedBarcodeView);
        maxWidth = attributes.getDimensionPixelSize(R.styleable.RPCSDKBoundedBarcodeView_rpcsdk_maxWidth, 0);
        attributes.recycle();
        LayoutInflater.from(context).inflate(R.layout.rpcsdk_pointcard_layout, this, true);
        barcodeImage = findViewById(R.id.rpdsdk_barcode_image);
        barcodeNumberView = findViewById(R.id.barcode_number);
        findViewById(R.id.rpcsdk_pointcard_refresh).setOnClickListener(this);
        warningView = findViewById(R.id.rpcsdk_barcode_point_card_warning);
        warningView.setOnClickListener(this);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with maxWidth 360 and 1080 px offered, the spec becomes 360 px in the same
        // mode; with 300 px offered, or with maxWidth 0, the original spec passes through.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = this.maxWidth;

        if (maxWidth > 0 && maxWidth < size) {
            size = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.getMode(widthMeasureSpec));
        } else {
            size = widthMeasureSpec;
        }
        super.onMeasure(size, heightMeasureSpec);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.rpcsdk_pointcard_refresh) {
            if (pointCardFragment != null) {
                // The barcode is fetched when the status is anything other than -1; otherwise the
                // compatibility check runs instead. Either way, the fragment keeps the returned
                // request.
                if (BarcodeSdk.instance.getDcStatusManager().getDcStatus() != -1) {
                    this.pointCardFragment.request = BarcodeSdk.instance.getBarcodeManager().fetch(pointCardFragment);
                } else {
                    this.pointCardFragment.request = BarcodeSdk.instance.getDcStatusManager().checkCompatibility(pointCardFragment);
                }
                // updateViews runs before refreshRequested is set, so it still sees the previous
                // flag value.
                pointCardFragment.updateViews();
                pointCardFragment.refreshRequested = true;
            }
        } else if (id == R.id.rpcsdk_barcode_point_card_warning) {
            if (pointCardFragment != null) {
                // The warning view opens the fragment's points-not-usable dialog, passing false.
                pointCardFragment.showPointsNotUsableDialog(false);
            }
        }
    }
}
