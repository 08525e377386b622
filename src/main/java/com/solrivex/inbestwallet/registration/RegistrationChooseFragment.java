/*
 * Offers a choice between logging in and registering, and passes each button press to the hosting
 * context as a listener call, keeping no state of its own.
 */
package com.solrivex.inbestwallet.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrivex.inbestwallet.R;

public class RegistrationChooseFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; the button handlers skip the call while it is null.
     */
    private OnFragmentInteractionListener mListener;

    public RegistrationChooseFragment() {
        // Required empty public constructor
    }

    /**
     * Takes no arguments, so no Bundle is needed and the empty constructor alone is enough to
     * recreate it.
     */
    public static RegistrationChooseFragment newInstance() {
        return new RegistrationChooseFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_choose, container, false);

        Button buttonLogin = view.findViewById(R.id.buttonLogin);
        // Both buttons only notify the host; moving to the next step is left to the listener.
        buttonLogin.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onChooseFragmentButtonLoginClick();
        });

        Button buttonRegistration = view.findViewById(R.id.buttonRegistration);
        buttonRegistration.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onChooseFragmentButtonRegistrationClick();
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that does not implement the listener throws a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onChooseFragmentButtonLoginClick();

        void onChooseFragmentButtonRegistrationClick();
    }
}
