/*
 * Shows the details of one past history record and offers a floating button to repeat it.
 * newInstance stores the record in the arguments. onCreate and onCreateView read it back, and each
 * field is written to its row. Rows for an empty record type, phone, external id or comment are
 * hidden. The name and logo come from the payment system or the service provider, whichever has a
 * nonzero id: the provider's name wins when both qualify, while the payment system's logo wins.
 * The host activity, required in onAttach, receives the repeat click and sets the toolbar title
 * and back icon on each resume.
 */
package com.solrivex.inbestwallet.main;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.models.HistoryData;
import com.solrivex.inbestwallet.models.PaymentSystem;
import com.solrivex.inbestwallet.models.ServiceProvider;
import com.solrivex.inbestwallet.utils.DateHelper;
import com.solrivex.inbestwallet.utils.PhoneHelper;
import com.solrivex.inbestwallet.utils.RubleHelper;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MainHistoryMoreFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainHistoryMoreFragment extends Fragment {
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Bundle key under which newInstance stores the record and both onCreate and onCreateView read
     * it.
     */
    private static final String ARG_PARAM_HISTORY_DATA = "PARAM_HISTORY_DATA";

    private OnFragmentInteractionListener mListener;

    /**
     * Record being shown; repeatClick forwards whatever this holds when the button is pressed.
     */
    private HistoryData mHistoryData;

    /**
     * Kept as a field so the delayed runnable posted in onCreateView can show it.
     */
    private FloatingActionButton fab;

    /**
     * Bound to the looper of the thread that constructs the fragment; used only to delay the
     * floating button's reveal.
     */
    private Handler mHandler = new Handler();

    public MainHistoryMoreFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MainHistoryMoreFragment.
     */
    public static MainHistoryMoreFragment newInstance(HistoryData param) {
        MainHistoryMoreFragment fragment = new MainHistoryMoreFragment();
        Bundle args = new Bundle();
        // Held in the arguments, so the record is available again whenever the fragment's view is
        // rebuilt.
        args.putSerializable(ARG_PARAM_HISTORY_DATA, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mHistoryData = (HistoryData) getArguments().getSerializable(ARG_PARAM_HISTORY_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_history_more, container, false);

        TextView textViewRecordType = view.findViewById(R.id.textViewRecordType);
        TextView textViewSystemName = view.findViewById(R.id.textViewName);
        TextView textViewPhone = view.findViewById(R.id.textViewPhone);
        TextView textViewExternalId = view.findViewById(R.id.textViewExternalId);
        TextView textViewComment = view.findViewById(R.id.textViewComment);
        TextView textViewAmount = view.findViewById(R.id.textViewAmount);
        TextView textViewCommission = view.findViewById(R.id.textViewCommission);
        TextView textViewBalance = view.findViewById(R.id.textViewBalance);
        TextView textViewCreatedAt = view.findViewById(R.id.textViewCreatedAt);

        LinearLayout layoutRecordType = view.findViewById(R.id.layoutRecordType);
        LinearLayout layoutName = view.findViewById(R.id.layoutName);
        LinearLayout layoutPhone = view.findViewById(R.id.layoutPhone);
        LinearLayout layoutExternalId = view.findViewById(R.id.layoutExternalId);
        LinearLayout layoutComment = view.findViewById(R.id.layoutComment);
        LinearLayout layoutAmount = view.findViewById(R.id.layoutAmount);
        LinearLayout layoutCommission = view.findViewById(R.id.layoutCommission);
        LinearLayout layoutBalance = view.findViewById(R.id.layoutBalance);
        LinearLayout layoutCreatedAt = view.findViewById(R.id.layoutCreatedAt);

        CircleImageView imageSystemLogo = view.findViewById(R.id.imageSystemLogo);

        fab = view.findViewById(R.id.fab);
        // The lambda reads mHistoryData at click time, so it sends the record as loaded below, not
        // as it was when the listener was set.
        fab.setOnClickListener(v -> {
                  repeatClick(mHistoryData);
              });

        if (getArguments() != null) {
            mHistoryData = (HistoryData) getArguments().getSerializable(ARG_PARAM_HISTORY_DATA);
            if (mHistoryData != null) {

                // The row is hidden when the record type is missing or its name is empty.
                if (mHistoryData.getRecordType() != null
                        && mHistoryData.getRecordType().getName() != null
                        && mHistoryData.getRecordType().getName().length() != 0) {
                    textViewRecordType.setText(mHistoryData.getRecordType().getName());
                } else {
                    layoutRecordType.setVisibility(View.GONE);
                }

                // Cleared first, so the name is blank when neither the payment system nor the
                // provider applies.
                textViewSystemName.setText("");
                try {
                    if (mHistoryData.getPaymentSystem() != null
                            && mHistoryData.getPaymentSystem().getId() != 0) {
                            textViewSystemName.setText(mHistoryData.getPaymentSystem().getName());
                    }
                } catch(Exception e) {
                }
                // Runs after the payment system branch, so when both have a nonzero id the
                // provider's name replaces the payment system's. An exception in either branch
                // leaves the name as set so far.
                try {
                    if (mHistoryData.getServiceProvider() != null
                            && mHistoryData.getServiceProvider().getId() != 0) {
                        textViewSystemName.setText(mHistoryData.getServiceProvider().getName());
                    }
                } catch(Exception e) {
                }

                // 0 means no logo found, and the image keeps the layout's default.
                int resId = 0;
                try {
                    PaymentSystem paymentSystem = mHistoryData.getPaymentSystem();
                    if (paymentSystem != null
                            && paymentSystem.getId() != 0) {
                        // addResId is invoked before getResId is read; the payment system is tried
                        // first.
                        mHistoryData.getPaymentSystem().addResId();
                        resId = mHistoryData.getPaymentSystem().getResId();
                    }
                } catch(Exception e) {
                }
                try {
                    ServiceProvider serviceProvider = mHistoryData.getServiceProvider();
                    // The provider is consulted only when the payment system gave no logo. For
                    // example, with a payment system id of 0 and a provider id of 5, the
                    // provider's logo is used.
                    if (resId == 0
                        && serviceProvider != null
                        && serviceProvider.getId() != 0) {
                        serviceProvider.addResId();
                        resId = serviceProvider.getResId();
                    }
                } catch(Exception e) {
                    // A failure here also drops a logo already found through the payment system,
                    // because resId is reset.
                    resId = 0;
                }

                if (resId != 0) {
                    imageSystemLogo.setImageDrawable(ContextCompat.getDrawable(getActivity().getApplicationContext(), resId));
                }

                if (mHistoryData.getPhone() != null
                        && mHistoryData.getPhone().length() != 0) {
                    // The phone is displayed through PhoneHelper.formatPhone rather than as
                    // stored.
                    textViewPhone.setText(PhoneHelper.formatPhone(mHistoryData.getPhone()));
                } else {
                    layoutPhone.setVisibility(View.GONE);
                }

                if (mHistoryData.getExternalTransactionId() != null
                        && mHistoryData.getExternalTransactionId().length() != 0) {
                    textViewExternalId.setText(mHistoryData.getExternalTransactionId());
                } else {
                    layoutExternalId.setVisibility(View.GONE);
                }

                if (mHistoryData.getComment() != null
                        && mHistoryData.getComment().length() != 0) {
                    textViewComment.setText(mHistoryData.getComment());
                } else {
                    layoutComment.setVisibility(View.GONE);
                }

                // Amount, commission and balance rows are never hidden; each is formatted by
                // RubleHelper, and the date row by DateHelper.
                textViewAmount.setText(RubleHelper.ruble(getActivity().getApplicationContext(), mHistoryData.getAmount()));
                textViewCommission.setText(RubleHelper.ruble(getActivity().getApplicationContext(), mHistoryData.getCommission()));
                textViewBalance.setText(RubleHelper.ruble(getActivity().getApplicationContext(), mHistoryData.getBalance()));
                textViewCreatedAt.setText(DateHelper.datetime(mHistoryData.getPerformedAt()));
            }
        }

        // The button is hidden, then shown 500 ms later through the handler, so it appears after
        // the screen has been drawn.
        fab.hide();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fab.show();
            }
        }, 500);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setToolbarTitle();
        setToolbarIcon();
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Adds nothing of its own; the record is restored from the arguments, not from this
        // bundle.
        super.onSaveInstanceState(outState);
    }

    /**
     * Passes the record up to the host, which decides how to repeat it.
     */
    protected void repeatClick(HistoryData historyData) {
        if (mListener != null) {
            mListener.onHistoryFragmentButtonRepeatClick(historyData);
        }
    }

    protected void setToolbarTitle() {
        if (mListener != null) {
            mListener.setToolbarTitle(R.string.main_history_more_title);
        }
    }

    /**
     * Detail screens show a back icon, unlike the main screen's menu icon.
     */
    protected void setToolbarIcon() {
        if (mListener != null) {
            mListener.setToolbarUpButtonIconBack();
        }
    }

    /**
     * Callbacks the host activity must provide: the toolbar title, the back icon and handling of
     * the repeat request.
     */
    public interface OnFragmentInteractionListener {
        void setToolbarTitle(int strResourceId);
        void setToolbarUpButtonIconBack();
        void onHistoryFragmentButtonRepeatClick(HistoryData historyData);
    }
}
