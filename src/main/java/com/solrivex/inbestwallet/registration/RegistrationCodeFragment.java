/*
 * Shows the screen where the user enters a code sent to a phone number, with a countdown that
 * controls when resending is allowed. The phone comes in as a fragment argument and is shown
 * inside the registration_code_sent string. Presses of the submit, resend and phone re-entry
 * buttons go to the host listener. The host drives the countdown by calling setTimer and reports
 * failures through setError.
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
import android.widget.TextView;

import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.utils.PhoneHelper;

public class RegistrationCodeFragment extends Fragment {
    private static final String ARG_PARAM_PHONE = "PARAM_PHONE";

    /**
     * Null when the fragment has no arguments; it is still passed to PhoneHelper.formatPhone.
     */
    private String mParamPhone;

    /**
     * Kept as fields because setError and setTimer update these views from outside once the view
     * is built.
     */
    private TextInputLayout textInputLayoutCode;
    private TextView textViewTimer;
    private Button buttonResend;

    private OnFragmentInteractionListener mListener;

    public RegistrationCodeFragment() {
        // Required empty public constructor
    }

    public static RegistrationCodeFragment newInstance(String paramPhone) {
        RegistrationCodeFragment fragment = new RegistrationCodeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_PHONE, paramPhone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamPhone = getArguments().getString(ARG_PARAM_PHONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_code, container, false);

        TextView textViewPhone = view.findViewById(R.id.textViewPhone);
        // getString fills the string resource with the formatted phone as its format argument.
        textViewPhone.setText(getString(R.string.registration_code_sent, PhoneHelper.formatPhone(mParamPhone)));

        textInputLayoutCode = view.findViewById(R.id.textInputLayoutCode);
        TextInputEditText editTextCode = view.findViewById(R.id.editTextCode);
        textViewTimer = view.findViewById(R.id.textViewTimer);

        Button buttonDo = view.findViewById(R.id.buttonDo);
        // The code is read only on click; with no watcher on the field, the host learns nothing
        // about partial input.
        buttonDo.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onCodeFragmentButtonDoClick(editTextCode.getText().toString());
        });

        buttonResend = view.findViewById(R.id.buttonResend);
        buttonResend.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onCodeFragmentButtonResendClick();
        });

        Button buttonPhoneReenter = view.findViewById(R.id.buttonPhoneReenter);
        buttonPhoneReenter.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onCodeFragmentButtonPhoneReenterClick();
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

    public void setError(String error) {
        // Does nothing before onCreateView; passing null clears the error.
        if (textInputLayoutCode != null)
            textInputLayoutCode.setError(error);
    }

    /**
     * Called by the host with the remaining seconds, while the fragment keeps no timer itself. For
     * example, 30 shows the timer and disables resend, while 0 or any negative value hides it and
     * enables resend.
     */
    public void setTimer(int seconds) {
        // Skipped until onCreateView has stored both views, so early calls are lost rather than
        // queued.
        if (textViewTimer != null && buttonResend != null) {
            // повторная отправка доступна только после окончания отсчета
            textViewTimer.setText(getString(R.string.registration_code_timer, seconds));
            textViewTimer.setVisibility(seconds > 0 ? View.VISIBLE : View.GONE);
            buttonResend.setEnabled(seconds <= 0);
        }
    }

    /**
     * Each method maps to one button; the code string can be empty if submit is pressed with
     * nothing entered.
     */
    public interface OnFragmentInteractionListener {
        void onCodeFragmentButtonDoClick(String code);

        void onCodeFragmentButtonResendClick();

        void onCodeFragmentButtonPhoneReenterClick();
    }
}
