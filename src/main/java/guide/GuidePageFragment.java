/*
 * Builds one of two guide layouts, chosen by the page number stored in its arguments. It turns
 * taps on its buttons into the numeric ids that GuideActionListener expects. Page 0 inflates the
 * intro layout, and every other page inflates the start layout. The hosting activity must
 * implement GuideActionListener, or a tap throws ClassCastException.
 */
package guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import jp.co.valvilio.pointpartner.partnersdk.R;
import jp.co.valvilio.pointpartner.partnersdk.RPCManager;

/**
 * One user guide page; its buttons report to the host activity (a GuideActionListener).
 */
public final class GuidePageFragment extends Fragment implements View.OnClickListener {

    /**
     * The page travels in the arguments so that the framework can recreate the fragment with the
     * same page. A constructor argument would be lost on recreation.
     */
    public static GuidePageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("page", page);
        GuidePageFragment fragment = new GuidePageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Any page other than 0, including out-of-range values, gets the start layout.
        if (getArguments().getInt("page") == 0) {
            View view = inflater.inflate(R.layout.rpcsdk_fragment_user_guide_intro, container, false);
            view.findViewById(R.id.rpcsdk_user_guide_next).setOnClickListener(this);
            return view;
        }
        View view = inflater.inflate(R.layout.rpcsdk_fragment_user_guide_start, container, false);
        View register = view.findViewById(R.id.rpcsdk_user_guide_register);
        register.setOnClickListener(this);
        // isDebug() is the configuration's disableSignup: then only login is offered.
        register.setVisibility(RPCManager.INSTANCE.isSignupDisabled() ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.rpcsdk_user_guide_login).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Anything that is neither next nor register maps to 3, so the login button needs no
        // explicit check.
        int button = id == R.id.rpcsdk_user_guide_next ? 1 : id == R.id.rpcsdk_user_guide_register ? 2 : 3;
        ((GuideActionListener) requireActivity()).onGuideButtonClick(button);
    }
}
