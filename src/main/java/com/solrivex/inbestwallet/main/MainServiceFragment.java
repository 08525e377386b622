/*
 * Runs the screen for paying one service provider: it shows the provider name, a masked phone
 * field, an amount field and a policy checkbox, and it reports the Do, Cancel, checkbox and
 * policy-link actions to the host activity through OnFragmentInteractionListener. newInstance
 * packs the provider, phone and amount into arguments, and onCreateView fills the views from them.
 * Any values saved in onSaveInstanceState are then applied over those, under the same keys. The Do
 * button is enabled only while the box is checked and the amount parses above zero, and this is
 * checked again after each amount edit and each checkbox click.
 */
package com.solrivex.inbestwallet.main;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.github.pinball83.maskededittext.MaskedEditText;
import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.models.ServiceProvider;
import com.solrivex.inbestwallet.utils.FormatHelper;
import com.solrivex.inbestwallet.utils.PhoneHelper;
import com.solrivex.inbestwallet.views.LinkSpannable;

public class MainServiceFragment extends Fragment {
    /**
     * The phone and amount keys are shared by the arguments bundle and the saved-state bundle, so
     * onCreateView reads both with the same key.
     */
    private static final String ARG_PARAM_SERVICE = "PARAM_SERVICE";
    private static final String ARG_PARAM_PHONE = "PARAM_PHONE";
    private static final String ARG_PARAM_AMOUNT = "PARAM_AMOUNT";
    private static final String ARG_PARAM_POLICY_CHECKED = "PARAM_POLICY_CHECKED";

    private ServiceProvider mParamService;
    private String mParamPhone;
    private String mParamAmount;
    private boolean mParamPolicyChecked;

    private TextView textViewService;
    private MaskedEditText editTextPhone;
    private TextInputEditText editTextAmount;
    private CheckBox checkBoxPolicy;
    private TextView textViewPolicy;
    private Button buttonDo;

    /**
     * Set in onAttach and cleared in onDetach, so every callback checks it for null before use.
     */
    private OnFragmentInteractionListener mListener;

    protected final String TAG = getClass().getSimpleName();

    public MainServiceFragment() {
        // Required empty public constructor
    }

    /**
     * The amount is stored as formatted text of its absolute value, so a paramAmount of -150
     * pre-fills the field with the formatted form of 150. A null amount stores null and leaves the
     * field empty.
     */
    public static MainServiceFragment newInstance(ServiceProvider paramService,
                                                  String paramPhone, Double paramAmount) {
        MainServiceFragment fragment = new MainServiceFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM_SERVICE, paramService);
        args.putString(ARG_PARAM_PHONE, paramPhone);
        String amountStr = null;
        if (paramAmount != null)
            amountStr = FormatHelper.doubleFormat(null, Math.abs(paramAmount));
        args.putString(ARG_PARAM_AMOUNT, amountStr);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamService = (ServiceProvider) getArguments().getSerializable(ARG_PARAM_SERVICE);
            mParamPhone = getArguments().getString(ARG_PARAM_PHONE);
            mParamAmount = getArguments().getString(ARG_PARAM_AMOUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_service, container, false);

        textViewService = view.findViewById(R.id.textViewService);
        editTextPhone = view.findViewById(R.id.editTextPhone);
        editTextAmount = view.findViewById(R.id.editTextAmount);
        editTextAmount.setFilters(FormatHelper.getAmountInputFilter());
        // Each edit of the amount re-checks whether the Do button may be enabled.
        editTextAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonDoEnable();
            }
        });

        checkBoxPolicy = view.findViewById(R.id.checkBoxPolicy);
        textViewPolicy = view.findViewById(R.id.textViewPolicy);
        buildPolicySpannable();
        // Only a user click reaches this listener, so the listener is told the new state here and
        // the button state is re-checked.
        checkBoxPolicy.setOnClickListener(v -> {
            checkBoxPolicyClick(checkBoxPolicy.isChecked());
            updateButtonDoEnable();
        });

        buttonDo = view.findViewById(R.id.buttonDo);
        buttonDo.setOnClickListener(v -> {
            // Nothing is sent unless the field is non-empty and parses above zero, so "0" or ""
            // give no callback even if the button was enabled from outside.
            if (mListener != null) {
                if (editTextAmount != null && editTextAmount.getText() != null
                        && editTextAmount.length() > 0) {
                    Double total = FormatHelper.doubleParse(editTextAmount.getText().toString());
                    if (total > 0.0) {
                        mListener.onServiceFragmentButtonDoClick(
                                editTextPhone.getText().toString(), total);
                    }
                }
            }
        });

        Button buttonCancel = view.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener(v -> {
            if (mListener != null)
                mListener.onServiceFragmentButtonCancelClick();
        });

        // This runs after every view and the amount watcher are set up, because setText on the
        // amount fires the watcher, and the watcher reads checkBoxPolicy and buttonDo.
        if (getArguments() != null) {
            mParamService = (ServiceProvider) getArguments().getSerializable(ARG_PARAM_SERVICE);
            if (textViewService != null && mParamService != null)
                textViewService.setText(mParamService.getName());
            mParamPhone = getArguments().getString(ARG_PARAM_PHONE);
            if (editTextPhone != null)
                editTextPhone.setMaskedText(PhoneHelper.clearPhoneNoCode(mParamPhone));
            mParamAmount = getArguments().getString(ARG_PARAM_AMOUNT);
            if (editTextAmount != null)
                editTextAmount.setText(mParamAmount);
        }

        // Saved state is applied after the arguments, so the user's edited phone, amount and
        // checkbox win over the initial values.
        if (savedInstanceState != null) {
            mParamPhone = savedInstanceState.getString(ARG_PARAM_PHONE);
            if (editTextPhone != null)
                editTextPhone.setMaskedText(PhoneHelper.clearPhoneNoCode(mParamPhone));
            mParamAmount = savedInstanceState.getString(ARG_PARAM_AMOUNT);
            if (editTextAmount != null)
                editTextAmount.setText(mParamAmount);
            mParamPolicyChecked = savedInstanceState.getBoolean(ARG_PARAM_POLICY_CHECKED);
            if (checkBoxPolicy != null) {
                checkBoxPolicy.setChecked(mParamPolicyChecked);
                // setChecked does not fire the OnClickListener, so the listener is told the
                // restored checkbox state directly.
                checkBoxPolicyClick(mParamPolicyChecked);
            }
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
        setToolbarIcon();
        // The link text is built again on each resume, as well as once in onCreateView.
        buildPolicySpannable();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // A host that does not implement the listener fails at attach time instead of later at
            // a click.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each field is saved as its current text, so after a restore onCreateView shows what the
        // user typed, not the original arguments.
        if (editTextPhone != null)
            outState.putString(ARG_PARAM_PHONE, editTextPhone.getText().toString());
        if (editTextAmount != null)
            outState.putString(ARG_PARAM_AMOUNT, editTextAmount.getText().toString());
        if (checkBoxPolicy != null)
            outState.putBoolean(ARG_PARAM_POLICY_CHECKED, checkBoxPolicy.isChecked());
    }

    /**
     * For example, a checked box with "12.5" enables the button, while a checked box with "0" or
     * an unchecked box disables it.
     */
    protected void updateButtonDoEnable() {
        Double total = FormatHelper.doubleParse(editTextAmount.getText().toString());
        if (checkBoxPolicy.isChecked() && total > 0.0) {
            buttonDo.setEnabled(true);
        } else {
            buttonDo.setEnabled(false);
        }
    }

    protected void buildPolicySpannable() {
        if (textViewPolicy != null) {
            String text = getString(R.string.main_payment_policy);
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            // Clicks on the span go to the listener's startBrowser with the URL given to
            // LinkSpannable, not straight to a browser.
            LinkSpannable customSpannable = new LinkSpannable(getActivity().getApplicationContext(),
                    getString(R.string.policy_link)) {
                @Override
                public void onClick(View widget) {
                    MainServiceFragment.this.startBrowser(getUrl());
                }
            };
            // The link covers characters 9 to 45 of main_payment_policy, so that string must be at
            // least 45 characters long, or setSpan throws.
            stringBuilder.setSpan(customSpannable, 9, 45, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textViewPolicy.setText(stringBuilder, TextView.BufferType.SPANNABLE);
            textViewPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    protected void checkBoxPolicyClick(boolean checked) {
        if (mListener != null) {
            mListener.onServiceFragmentCheckBoxPolicyClick(checked);
        }
    }

    protected void startBrowser(String url) {
        if (mListener != null) {
            mListener.startBrowser(url);
        }
    }

    protected void setToolbarTitle() {
        if (mListener != null) {
            mListener.setToolbarTitle(R.string.main_service_title);
        }
    }

    protected void setToolbarIcon() {
        if (mListener != null) {
            mListener.setToolbarUpButtonIconBack();
        }
    }

    /**
     * The host can force the button state from outside, but the next amount edit or checkbox click
     * recomputes it through updateButtonDoEnable.
     */
    public void setButtonDoEnabled(boolean enabled) {
        if (buttonDo != null)
            buttonDo.setEnabled(enabled);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * phone is the masked field's text as shown. amount is the parsed value, always above
         * zero.
         */
        void onServiceFragmentButtonDoClick(String phone, Double amount);

        void onServiceFragmentButtonCancelClick();

        void onServiceFragmentCheckBoxPolicyClick(boolean checked);

        void setToolbarTitle(int title);

        void setToolbarUpButtonIconBack();

        void startBrowser(String url);
    }
}
