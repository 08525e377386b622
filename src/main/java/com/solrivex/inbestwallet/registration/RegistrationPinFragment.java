/*
 * Asks for an existing PIN and passes every edit, and the submit, cancel and logout presses, to
 * the hosting context. It holds no arguments and no state beyond the views and the listener, so
 * newInstance simply calls the constructor. The host checks the PIN and turns the error on or off
 * through setError, which uses a fixed string resource rather than text supplied by the host.
 */
package com.solrivex.inbestwallet.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solrivex.inbestwallet.R;

public class RegistrationPinFragment extends Fragment {

    /**
     * The only view kept as a field, used by setError after onCreateView.
     */
    private TextInputLayout textInputLayoutPin;

    private OnFragmentInteractionListener mListener;

    public RegistrationPinFragment() {
        // Required empty public constructor
    }

    public static RegistrationPinFragment newInstance() {
        return new RegistrationPinFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_pin, container, false);

        textInputLayoutPin = view.findViewById(R.id.textInputLayoutPin);
        TextInputEditText editTextPin = view.findViewById(R.id.editTextPin);
        editTextPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reports the PIN after each change, e.g. "1", "12", "123" while typing, so the
                // host can react before the button is pressed.
                if (mListener != null)
                    mListener.onPinFragmentPinEdit(s.toString());
            }
        });

        Button buttonDo = view.findViewById(R.id.buttonDo);
        // Reads the field at click time and sends an empty string if nothing was entered.
        buttonDo.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onPinFragmentPinEntered(editTextPin.getText().toString());
        });

        Button buttonCancel = view.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onPinFragmentCancel();
        });

        Button buttonLogout = view.findViewById(R.id.buttonLogout);
        buttonLogout.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onPinFragmentButtonLogoutClick();
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context without the listener throws a RuntimeException naming that
        // context.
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

    /**
     * true shows registration_error_pin and false passes null, which removes the error; getString
     * reads resources through the host, so this expects the fragment to be attached.
     */
    public void setError(boolean on) {
        if (textInputLayoutPin != null)
            textInputLayoutPin.setError(on ? getString(R.string.registration_error_pin) : null);
    }

    public interface OnFragmentInteractionListener {
        void onPinFragmentPinEntered(String pin);

        void onPinFragmentPinEdit(String pin);

        void onPinFragmentCancel();

        void onPinFragmentButtonLogoutClick();
    }
}
