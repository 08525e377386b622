/*
 * Collects a new PIN twice and passes both values to the host when the button is pressed, leaving
 * the comparison to the listener. The host signals a mismatch through setError, which marks only
 * the repeat field.
 */
package com.solrivex.inbestwallet.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrivex.inbestwallet.R;

public class RegistrationPinSetFragment extends Fragment {

    /**
     * Only the repeat field's layout is kept, since that is where errors appear; both edit texts
     * are captured by the click handler.
     */
    private TextInputLayout textInputLayoutPinRepeat;

    private OnFragmentInteractionListener mListener;

    public RegistrationPinSetFragment() {
        // Required empty public constructor
    }

    public static RegistrationPinSetFragment newInstance() {
        return new RegistrationPinSetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_pin_set, container, false);

        TextInputEditText editTextPin = view.findViewById(R.id.editTextPin);
        TextInputEditText editTextPinRepeat = view.findViewById(R.id.editTextPinRepeat);
        textInputLayoutPinRepeat = view.findViewById(R.id.textInputLayoutPinRepeat);

        Button buttonDo = view.findViewById(R.id.buttonDo);
        // Both values are read at click time, e.g. ("1234", "1243"), and no watcher reports
        // partial input.
        buttonDo.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onPinSetFragmentButtonDoClick(editTextPin.getText().toString(),
                        editTextPinRepeat.getText().toString());
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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

    public void setError(boolean on) {
        // true shows registration_error_pin_repeat and false clears it; nothing happens before
        // onCreateView.
        if (textInputLayoutPinRepeat != null)
            textInputLayoutPinRepeat.setError(on ? getString(R.string.registration_error_pin_repeat) : null);
    }

    public interface OnFragmentInteractionListener {
        void onPinSetFragmentButtonDoClick(String pin, String repeat);
    }
}
