/*
 * Collects a phone number in a masked input and hands it to the host when the button is pressed. A
 * non-empty phone passed to newInstance fills the field, after going through
 * PhoneHelper.clearPhoneNoCode. The host reports problems through setError and can enable or
 * disable the button with setButtonDoEnabled.
 */
package com.solrivex.inbestwallet.registration;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.github.pinball83.maskededittext.MaskedEditText;
import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.utils.PhoneHelper;

public class RegistrationPhoneFragment extends Fragment {
    private static final String ARG_PARAM_PHONE = "PARAM_PHONE";

    private String mParamPhone;

    private TextInputLayout textInputLayoutPhone;
    /**
     * Kept as a field, like buttonDo, so the click handler and setButtonDoEnabled can reach the
     * views after onCreateView.
     */
    private MaskedEditText editTextPhone;
    private Button buttonDo;

    private OnFragmentInteractionListener mListener;

    public RegistrationPhoneFragment() {
        // Required empty public constructor
    }

    public static RegistrationPhoneFragment newInstance(String paramPhone) {
        RegistrationPhoneFragment fragment = new RegistrationPhoneFragment();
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
        View view = inflater.inflate(R.layout.fragment_registration_phone, container, false);

        textInputLayoutPhone = view.findViewById(R.id.textInputLayoutPhone);
        editTextPhone = view.findViewById(R.id.editTextPhone);
        // Null or empty phones leave the field as the layout defines it.
        if (mParamPhone != null && mParamPhone.length() > 0)
            editTextPhone.setMaskedText(PhoneHelper.clearPhoneNoCode(mParamPhone));

        buttonDo = view.findViewById(R.id.buttonDo);
        // Sends the masked field's text exactly as getText returns it; any cleanup of the number
        // is left to the host.
        buttonDo.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onPhoneFragmentButtonDoClick(editTextPhone.getText().toString());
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
        // Ignored before onCreateView; passing null clears the error.
        if (textInputLayoutPhone != null)
            textInputLayoutPhone.setError(error);
    }

    /**
     * Ignored before onCreateView, and the state is not stored, so a recreated view starts with
     * the layout's own enabled state.
     */
    public void setButtonDoEnabled(boolean enabled) {
        if (buttonDo != null)
            buttonDo.setEnabled(enabled);
    }

    public interface OnFragmentInteractionListener {
        void onPhoneFragmentButtonDoClick(String phone);
    }
}
