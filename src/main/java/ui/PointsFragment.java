/*
 * A fragment that inflates the points line, creates its PointsPresenter and lets the presenter
 * drive the text. onStart shows the loading text and calls load, onStop calls cancel, and the
 * presenter answers through showPoints or showPointsError. The presenter and pointsView are
 * created in onCreateView, so onStart and onStop rely on the view having been created first.
 */
package ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.text.NumberFormat;

import jp.co.valvilio.pointpartner.partnersdk.R;

import rpc.PointsPresenter;

/**
 * The card screen's points line: asks for the member's points each time it starts and shows them,
 * "loading" until they arrive, or a notice when they could not be had.
 */
public class PointsFragment extends Fragment {
    public TextView pointsView;
    public PointsPresenter presenter;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the hosting activity does not implement PointsHost.
        if (!(context instanceof PointsHost)) {
            throw new IllegalArgumentException(context.getClass().getName() + " does not implement " + PointsHost.class.getName());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.rpcsdk_fragment_points, container, false);
        this.pointsView = view.findViewById(R.id.rpcsdk_points_value);
        this.presenter = new PointsPresenter(this);
        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Set before every load, so a restarted screen shows the loading text rather than the last
        // value until the presenter answers.
        pointsView.setText(R.string.rpcsdk_loading);
        presenter.load();
    }

    @Override
    public final void onStop() {
        super.onStop();
        presenter.cancel();
    }

    public final void showPoints(long points) {
        // Groups digits according to the default locale and fills the format's placeholder; for
        // example, 1250 becomes "1,250" in an English locale.
        pointsView.setText(getString(R.string.rpcsdk_points_format, NumberFormat.getIntegerInstance().format(points)));
    }

    public final void showPointsError() {
        pointsView.setText(R.string.rpcsdk_points_error);
    }
}
