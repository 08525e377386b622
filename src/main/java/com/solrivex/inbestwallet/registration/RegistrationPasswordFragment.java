/*
 * Shows the password step for a known phone number, with a save-password checkbox whose starting
 * state comes from the caller. newInstance packs the phone and the checkbox state into the
 * arguments, onCreate unpacks them and onCreateView applies them to the views. Each edit of the
 * password is reported to the host as it happens. The submit button reports the password with the
 * current checkbox state, and a separate button only notifies
 * onPasswordFragmentButtonRestoreClick. The host reports a rejected password back through
 * setError.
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
import android.widget.CheckBox;
import android.widget.TextView;

import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.utils.PhoneHelper;

public class RegistrationPasswordFragment extends Fragment {
    private static final String ARG_PARAM_PHONE = "PARAM_PHONE";
    /**
     * Both keys are shared between newInstance and onCreate and must match on both sides.
     */
    private static final String ARG_PARAM_SAVE_PASSWORD = "PARAM_SAVE_PASSWORD";

    private String mParamPhone;
    /**
     * Defaults to false when the arguments lack the key, since Bundle.getBoolean returns false for
     * a missing entry.
     */
    private boolean mParamSavePassword;

    /**
     * Only the layout is kept as a field, for setError; the edit text and checkbox are captured by
     * the listeners instead.
     */
    private TextInputLayout textInputLayoutPassword;

    private OnFragmentInteractionListener mListener;

    public RegistrationPasswordFragment() {
        // Required empty public constructor
    }

    public static RegistrationPasswordFragment newInstance(String paramPhone, boolean paramSavePassword) {
        RegistrationPasswordFragment fragment = new RegistrationPasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_PHONE, paramPhone);
        args.putBoolean(ARG_PARAM_SAVE_PASSWORD, paramSavePassword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamPhone = getArguments().getString(ARG_PARAM_PHONE);
            mParamSavePassword = getArguments().getBoolean(ARG_PARAM_SAVE_PASSWORD);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_password, container, false);

        TextView textViewPhone = view.findViewById(R.id.textViewPhone);
        textViewPhone.setText(PhoneHelper.formatPhone(mParamPhone));

        textInputLayoutPassword = view.findViewById(R.id.textInputLayoutPassword);
        TextInputEditText editTextPassword = view.findViewById(R.id.editTextPassword);
        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every change, deletions included, so the host sees each intermediate
                // value, e.g. "a", then "ab", then "a" again after a backspace.
                if (mListener != null)
                    mListener.onPasswordFragmentEdit(s.toString());
            }
        });

        CheckBox checkBoxSavePassword = view.findViewById(R.id.checkBoxSavePassword);
        // Applies the caller's choice before the user sees the box; the user can still toggle it,
        // and the live value is what the button sends.
        checkBoxSavePassword.setChecked(mParamSavePassword);

        Button buttonDo = view.findViewById(R.id.buttonDo);
        // Reads text and checkbox at click time, e.g. ("pass1", false) after unticking a box that
        // started ticked.
        buttonDo.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onPasswordFragmentButtonDoClick(editTextPassword.getText().toString(),
                        checkBoxSavePassword.isChecked());
        });

        Button buttonRestore = view.findViewById(R.id.buttonRestore);
        buttonRestore.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onPasswordFragmentButtonRestoreClick();
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener makes attaching fail with a
        // RuntimeException.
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
        // Ignored before onCreateView; passing null clears the message.
        if (textInputLayoutPassword != null)
            textInputLayoutPassword.setError(error);
    }

    public interface OnFragmentInteractionListener {
        void onPasswordFragmentButtonDoClick(String password, boolean savePassword);

        void onPasswordFragmentEdit(String password);

        void onPasswordFragmentButtonRestoreClick();
    }
}
