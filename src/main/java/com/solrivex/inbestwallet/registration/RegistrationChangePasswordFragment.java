/*
 * Shows the change-password form for one phone number and hands every user action to the hosting
 * context, which must implement OnFragmentInteractionListener. The phone arrives through
 * newInstance as a fragment argument, is read back in onCreate and displayed formatted in
 * onCreateView. Each of the three password fields reports its text after every change. The button
 * reports all three texts plus the save-password checkbox, and the fragment itself checks nothing.
 * The host pushes results back through the setters, which show errors, fill or hide the
 * old-password field, and do nothing until onCreateView has stored the views.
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

public class RegistrationChangePasswordFragment extends Fragment {
    /**
     * Bundle key shared by newInstance and onCreate; both sides must use the same key or the phone
     * comes back null.
     */
    private static final String ARG_PARAM_PHONE = "PARAM_PHONE";

    /**
     * Phone read from the arguments; stays null when the fragment was created without arguments.
     */
    private String mParamPhone;

    /**
     * Layouts and edit texts are kept as fields so the public setters can reach them after
     * onCreateView; they are null before the view exists.
     */
    private TextInputLayout textInputLayoutOldPassword;
    private TextInputLayout textInputLayoutNewPassword1;
    private TextInputLayout textInputLayoutNewPassword2;
    private TextInputEditText editTextOldPassword;
    private TextInputEditText editTextNewPassword1;
    private TextInputEditText editTextNewPassword2;

    /**
     * Host callback set in onAttach and cleared in onDetach, so every event handler checks it for
     * null before calling.
     */
    private OnFragmentInteractionListener mListener;

    public RegistrationChangePasswordFragment() {
        // Required empty public constructor
    }

    /**
     * Puts the phone in an arguments Bundle rather than a field, because the framework recreates
     * fragments through the empty constructor and restores only the arguments.
     */
    public static RegistrationChangePasswordFragment newInstance(String paramPhone) {
        RegistrationChangePasswordFragment fragment = new RegistrationChangePasswordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_PHONE, paramPhone);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the phone stays null and is still handed to PhoneHelper.formatPhone in
        // onCreateView.
        if (getArguments() != null) {
            mParamPhone = getArguments().getString(ARG_PARAM_PHONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_registration_change_password, container, false);

        TextView textViewPhone = view.findViewById(R.id.textViewPhone);
        textViewPhone.setText(PhoneHelper.formatPhone(mParamPhone));

        textInputLayoutOldPassword = view.findViewById(R.id.textInputLayoutOldPassword);
        textInputLayoutNewPassword1 = view.findViewById(R.id.textInputLayoutNewPassword1);
        textInputLayoutNewPassword2 = view.findViewById(R.id.textInputLayoutNewPassword2);
        editTextOldPassword = view.findViewById(R.id.editTextOldPassword);
        editTextNewPassword1 = view.findViewById(R.id.editTextNewPassword1);
        editTextNewPassword2 = view.findViewById(R.id.editTextNewPassword2);

        editTextOldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also fires when setOldPassword fills the field from code, so
                // the host receives those values as edits too.
                if (mListener != null)
                    mListener.onChangePasswordFragmentOldEdit(s.toString());
            }
        });
        editTextNewPassword1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null)
                    mListener.onChangePasswordFragmentNew1Edit(s.toString());
            }
        });
        editTextNewPassword2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the first new password along with the confirmation so the host can compare
                // them on each keystroke; edits to the first field alone reach only
                // onChangePasswordFragmentNew1Edit.
                if (mListener != null)
                    mListener.onChangePasswordFragmentNew2Edit(
                            editTextNewPassword1.getText().toString(), s.toString());
            }
        });

        // The checkbox starts in whatever state the layout gives it; its value is read only when
        // the button is pressed.
        CheckBox checkBoxSavePassword = view.findViewById(R.id.checkBoxSavePassword);

        Button buttonDo = view.findViewById(R.id.buttonDo);
        // Reads all fields at click time, so the host gets the current texts, e.g. ("a1", "b2",
        // "b2", true), whatever the watchers reported earlier.
        buttonDo.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onChangePasswordFragmentButtonDoClick(
                        editTextOldPassword.getText().toString(),
                        editTextNewPassword1.getText().toString(),
                        editTextNewPassword2.getText().toString(),
                        checkBoxSavePassword.isChecked());
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; any other context makes attaching fail with a
        // RuntimeException naming that context.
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
        // Dropping the reference stops later view events from reaching a host that is no longer
        // attached.
        mListener = null;
    }

    /**
     * Uses GONE rather than INVISIBLE so the hidden field gives up its space in the layout.
     */
    public void setOldPasswordVisible(boolean visible) {
        if (textInputLayoutOldPassword != null)
            textInputLayoutOldPassword.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Ignored before onCreateView; otherwise setting the text triggers the old-password watcher
     * and so onChangePasswordFragmentOldEdit.
     */
    public void setOldPassword(String password) {
        if (editTextOldPassword != null)
            editTextOldPassword.setText(password);
    }

    /**
     * Passing null clears the error shown under the field; the same holds for the two setters
     * below.
     */
    public void setErrorOld(String error) {
        if (textInputLayoutOldPassword != null)
            textInputLayoutOldPassword.setError(error);
    }

    public void setErrorNew1(String error) {
        if (textInputLayoutNewPassword1 != null)
            textInputLayoutNewPassword1.setError(error);
    }

    public void setErrorNew2(String error) {
        if (textInputLayoutNewPassword2 != null)
            textInputLayoutNewPassword2.setError(error);
    }

    /**
     * Implemented by the host; the fragment calls these only while attached.
     */
    public interface OnFragmentInteractionListener {
        void onChangePasswordFragmentButtonDoClick(String oldPassword, String newPassword,
                                                   String confirmPassword, boolean savePassword);

        void onChangePasswordFragmentOldEdit(String oldPassword);

        void onChangePasswordFragmentNew1Edit(String newPassword);

        void onChangePasswordFragmentNew2Edit(String newPassword, String confirmPassword);
    }
}
