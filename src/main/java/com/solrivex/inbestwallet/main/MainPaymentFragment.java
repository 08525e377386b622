/*
 * Shows a payment form for one payment system, with the phone number, an amount field, the
 * computed commission and total, a policy checkbox with a link, and Do and Cancel buttons.
 * Arguments from newInstance fill the fields first, and saved instance state then overwrites them.
 * Each amount edit goes through updateFee, which shows or hides the fee and total and then
 * re-evaluates the Do button. User actions and toolbar changes go to the host activity through
 * OnFragmentInteractionListener, which is attached in onAttach and cleared in onDetach.
 */
package com.solrivex.inbestwallet.main;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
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

import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.models.PaymentSystem;
import com.solrivex.inbestwallet.utils.FormatHelper;
import com.solrivex.inbestwallet.utils.PhoneHelper;
import com.solrivex.inbestwallet.utils.RubleHelper;
import com.solrivex.inbestwallet.views.LinkSpannable;

/**
 * Fragment for Paying.
 */
public class MainPaymentFragment extends Fragment {
    protected final String TAG = getClass().getSimpleName();

    /**
     * These keys serve both the arguments bundle and the saved-state bundle, so each value is read
     * under the same key from either source.
     */
    private static final String ARG_PARAM_PHONE = "PARAM_PHONE";
    private static final String ARG_PARAM_AMOUNT = "PARAM_AMOUNT";
    private static final String ARG_PARAM_PAYMENT = "PARAM_PAYMENT";
    private static final String ARG_PARAM_POLICY_CHECKED = "PARAM_POLICY_CHECKED";

    private String mParamPhone;
    private String mParamAmount;
    private PaymentSystem mPayment;
    /**
     * Set only from saved state; arguments never carry it, so a new instance starts with the
     * policy unchecked.
     */
    private boolean mParamPolicyChecked;

    /**
     * Null outside the attach/detach window; every callback checks it first, so events from a
     * detached fragment are silently dropped.
     */
    private OnFragmentInteractionListener mListener;

    private TextInputEditText editTextPhone;
    private TextInputEditText editTextAmount;
    private TextInputEditText editTextAmountTotal;
    private TextInputLayout textInputLayoutAmountTotal;
    private TextView textViewFee;
    private CheckBox checkBoxPolicy;
    private TextView textViewPolicy;
    private Button buttonDo;

    public MainPaymentFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param paramPayment the payment system to use.
     * @param paramPhone the phone to pre-set.
     * @param paramAmount the amount to pre-set, may be null.
     * @return A new instance of fragment MainPaymentFragment.
     */
    public static MainPaymentFragment newInstance(PaymentSystem paramPayment, String paramPhone, Double paramAmount) {
        MainPaymentFragment fragment = new MainPaymentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_PHONE, paramPhone);
        String amountStr = null;
        if (paramAmount != null) {
            // A null amount stays null in the bundle, which leaves the amount field empty.
            amountStr = FormatHelper.doubleFormat(null, paramAmount);
        }
        args.putString(ARG_PARAM_AMOUNT, amountStr);
        args.putSerializable(ARG_PARAM_PAYMENT, paramPayment);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamPhone = getArguments().getString(ARG_PARAM_PHONE);
            mParamAmount = getArguments().getString(ARG_PARAM_AMOUNT);
            // With no arguments mPayment stays null, and updateFee then returns before showing any
            // fee.
            mPayment = (PaymentSystem) getArguments().getSerializable(ARG_PARAM_PAYMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_main_payment, container, false);

        editTextPhone = view.findViewById(R.id.editTextPhone);

        editTextAmount = view.findViewById(R.id.editTextAmount);
        editTextAmountTotal = view.findViewById(R.id.editTextAmountTotal);
        textViewFee = view.findViewById(R.id.textViewFee);

        editTextAmount.setFilters(FormatHelper.getAmountInputFilter());

        editTextAmount.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit recomputes the fee and total, and through updateFee also the Do button
                // state.
                updateFee(editable.toString());
            }
        });

        textInputLayoutAmountTotal = view.findViewById(R.id.textInputLayoutAmountTotal);

        checkBoxPolicy = view.findViewById(R.id.checkBoxPolicy);
        textViewPolicy = view.findViewById(R.id.textViewPolicy);

        // Built here so the text is ready before the first resume; onResume rebuilds it.
        buildPolicySpannable();

        // The host is told the new state first, then the button is re-evaluated against the
        // checkbox and the amount.
        checkBoxPolicy.setOnClickListener((View v) -> {
            checkBoxPolicyClick(checkBoxPolicy.isChecked());
            updateButtonDoEnable();
        });

        buttonDo = view.findViewById(R.id.buttonDo);
        buttonDo.setOnClickListener((View v) -> {
            if (mListener != null && editTextAmount != null && editTextAmount.getText() != null && editTextAmount.length() > 0) {
                Double amount = FormatHelper.doubleParse(editTextAmount.getText().toString());
                // The fee passed on is computed from the same commission as the on-screen fee
                // line.
                Double amountFee = RubleHelper.feeAmount(mPayment.getCommissionPercent(), amount);
                if (amount > 0) mListener.onPaymentFragmentButtonDoClick(amount, amountFee);
            }
        });

        Button buttonCancel = view.findViewById(R.id.buttonCancel);
        buttonCancel.setOnClickListener((View v) -> {
            if (mListener != null) {
                mListener.onPaymentFragmentButtonCancelClick();
            }
        });

        // Arguments are applied before saved state, so text the user edited before recreation
        // replaces the original presets. Each setText also fires the TextWatcher and recalculates
        // the fee.
        if (getArguments() != null) {
            // init with param
            mParamPhone = getArguments().getString(ARG_PARAM_PHONE);
            if (editTextPhone != null) editTextPhone.setText(PhoneHelper.formatPhone(mParamPhone));
            mParamAmount = getArguments().getString(ARG_PARAM_AMOUNT);
            if (editTextAmount != null) editTextAmount.setText(mParamAmount);
        }

        if (savedInstanceState != null) {
            // init with previous view state
            mParamPhone = savedInstanceState.getString(ARG_PARAM_PHONE);
            if (editTextPhone != null) editTextPhone.setText(PhoneHelper.formatPhone(mParamPhone));
            mParamAmount= savedInstanceState.getString(ARG_PARAM_AMOUNT);
            if (editTextAmount != null) editTextAmount.setText(mParamAmount);

            mParamPolicyChecked = savedInstanceState.getBoolean(ARG_PARAM_POLICY_CHECKED);
            if (checkBoxPolicy != null) {
                checkBoxPolicy.setChecked(mParamPolicyChecked);
                // setChecked does not invoke the OnClickListener, so the host is notified by hand
                // to stay in sync with the restored state.
                checkBoxPolicyClick(mParamPolicyChecked); // emulate click
            }
        }

        // When the amount was restored, the watcher ran while the checkbox was still unchecked.
        // This final pass recomputes the fee and button using the restored checkbox, and it also
        // covers the case where no setText ran at all.
        updateFee(editTextAmount.getText().toString());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        setToolbarTitle();
        setToolbarIcon();
        buildPolicySpannable();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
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

        // The live field contents are saved, not the m-fields, so edits made after creation
        // survive recreation.
        if (editTextPhone != null) outState.putString(ARG_PARAM_PHONE, editTextPhone.getText().toString());
        if (editTextAmount != null) outState.putString(ARG_PARAM_AMOUNT, editTextAmount.getText().toString());
        if (checkBoxPolicy != null) outState.putBoolean(ARG_PARAM_POLICY_CHECKED, checkBoxPolicy.isChecked());
    }

    /**
     * Update calculating fee.
     */
    protected void updateFee(String amountStr) {
        // This guard also skips updateButtonDoEnable, so the button keeps its previous state
        // whenever a view or the payment system is missing.
        if (editTextAmount == null || editTextAmountTotal == null || textViewFee == null || textInputLayoutAmountTotal == null || mPayment == null) return;

        Double amount = FormatHelper.doubleParse(amountStr);
        // The commission is a fraction (the total is amount × (1 + commission)), so this tests
        // whether the fee reaches one hundredth. For example, with commission 0.02: amount 100
        // gives floor(200) and shows the fee and a total of 102, while amount 0.4 gives floor(0.8)
        // = 0 and hides both.
        if (amount != null && Math.floor(amount * mPayment.getCommissionPercent() * 100) != 0) {
            textViewFee.setVisibility(View.VISIBLE);
            textInputLayoutAmountTotal.setVisibility(View.VISIBLE);
            textViewFee.setText(RubleHelper.fee(getActivity().getApplicationContext(), mPayment.getCommissionPercent(), amount));
            editTextAmountTotal.setText(FormatHelper.doubleFormat(getActivity().getApplicationContext(), (amount * (1 + mPayment.getCommissionPercent()))));
        } else {
            textViewFee.setVisibility(View.GONE);
            // The total is reset even while hidden, so stale values never reappear.
            editTextAmountTotal.setText("0");
            textInputLayoutAmountTotal.setVisibility(View.GONE);
        }

        updateButtonDoEnable();
    }

    /**
     * Update Button Do enabled state.
     */
    protected void updateButtonDoEnable() {
        Double amount = FormatHelper.doubleParse(editTextAmount.getText().toString());
        // Both a checked policy and a positive amount are required; otherwise the button is
        // disabled.
        if (checkBoxPolicy.isChecked() && amount > 0) {
            buttonDo.setEnabled(true);
        } else {
            buttonDo.setEnabled(false);
        }
    }

    /**
     * Build policy View Spannable.
     */
    protected void buildPolicySpannable() {
        if (textViewPolicy != null) {
            // A new builder and span are made on each call, so repeated calls replace the text
            // instead of stacking spans.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getString(R.string.main_payment_policy));
            LinkSpannable customSpannable = new LinkSpannable(getActivity().getApplicationContext(), getString(R.string.policy_link)) {
                @Override
                public void onClick(View widget) {
                    // This goes through the fragment's listener, so a tap while detached does
                    // nothing.
                    MainPaymentFragment.this.startBrowser(this.getUrl());
                }
            };
            // The link covers the fixed character range 9 to 45 of the resource string. That
            // string must be at least 45 characters long, or setSpan throws, and the range must be
            // moved if the wording changes.
            stringBuilder.setSpan(customSpannable, 9, 45, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            textViewPolicy.setText(stringBuilder, TextView.BufferType.SPANNABLE);
            // Without LinkMovementMethod, taps on the span would not reach its onClick.
            textViewPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    /**
     * Backend to launch check box policy click.
     * @param checked
     */
    protected void checkBoxPolicyClick(boolean checked) {
        if (mListener != null) {
            mListener.onPaymentFragmentCheckBoxPolicyClick(checked);
        }
    }

    /**
     * Backend to start Browser with url.
     * @param url
     */
    protected void startBrowser(String url) {
        if (mListener != null) {
            mListener.startBrowser(url);
        }
    }

    /**
     * Set toolbar title.
     */
    protected void setToolbarTitle() {
        if (mListener != null) {
            mListener.setToolbarTitle(R.string.main_payment_title);
        }
    }

    /**
     * Reset toolbar icon.
     */
    protected void setToolbarIcon() {
        if (mListener != null) {
            mListener.setToolbarUpButtonIconBack();
        }
    }

    /**
     * Activate/disable by preconditions Do button on outside Activity.
     * @param enabled
     */
    public void setButtonDoEnabled(boolean enabled) {
        // Any later amount edit or checkbox click recomputes the state in updateButtonDoEnable and
        // overrides this value.
        if (buttonDo != null) buttonDo.setEnabled(enabled);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {

        /**
         * The amount comes from the field, and the fee from RubleHelper.feeAmount with the payment
         * system's commission.
         */
        void onPaymentFragmentButtonDoClick(Double amount, Double fee);
        void onPaymentFragmentButtonCancelClick();

        /**
         * Called on user clicks and also after a restore from saved state, so it can fire with no
         * tap.
         */
        void onPaymentFragmentCheckBoxPolicyClick(boolean checked);
        void startBrowser(String url);

        /**
         * Receives a string resource id, not literal text.
         */
        void setToolbarTitle(int title);
        void setToolbarUpButtonIconBack();
    }
}
