/*
 * Shows the wallet's main screen: payment, service and history buttons, a swipe-to-refresh layout,
 * and the balance formatted in rubles on the history button. The host activity must implement
 * OnFragmentInteractionListener, which onAttach checks. Clicks and pull-to-refresh are passed up
 * to the host. The host pushes data back through setBalance and setBalanceRefreshing. The first
 * balance comes from newInstance's arguments, read in onCreate and drawn once the view is
 * inflated. The toolbar title and menu icon are set again on every create and resume.
 */
package com.solrivex.inbestwallet.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.utils.RubleHelper;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MainFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the balance and onCreate reads it back.
     */
    private static final String ARG_PARAM_BALANCE = "PARAM_BALANCE";

    /**
     * Balance to display; while it is null, setBalanceText writes an empty label.
     */
    private Double mParamBalance;

    /**
     * Host activity, set in onAttach and cleared in onDetach; every forwarding method checks it
     * for null, so calls made while detached are dropped.
     */
    private OnFragmentInteractionListener mListener;

    public MainFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment MainFragment.
     */
    public static MainFragment newInstance(Double param) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putDouble(ARG_PARAM_BALANCE, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParamBalance = getArguments().getDouble(ARG_PARAM_BALANCE);
        }
        // onAttach has already run, so mListener is set and the host's toolbar can be updated
        // here; onResume repeats this when the screen comes back into view.
        setToolbarTitle();
        setToolbarIcon();
    }

    /**
     * Kept as fields so setBalanceText and setBalanceRefreshing can reach these views after
     * inflation; both stay null until onCreateView runs.
     */
    TextView buttonHistoryList;
    SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        Button buttonPaymentList = view.findViewById(R.id.buttonPaymentList);
        buttonPaymentList.setOnClickListener(v -> {
            onMainFragmentButtonPaymentListClick();
        });

        Button buttonServiceList = view.findViewById(R.id.buttonServiceList);
        buttonServiceList.setOnClickListener(v -> {
            onMainFragmentButtonServiceListClick();
        });

        // Besides opening the history, this view is where setBalanceText draws the balance.
        buttonHistoryList = view.findViewById(R.id.buttonHistoryList);
        buttonHistoryList.setOnClickListener(v -> {
            onMainFragmentButtonHistoryListClick();
        });

        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(() -> {
           onMainFragmentRefresh();
        });

        // Draws whatever balance arrived through the arguments or an earlier setBalance call,
        // since either can come before the view exists.
        setBalanceText();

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
            // Fails at attach time, so the forwarding methods never need to cast the host.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    protected void onMainFragmentButtonPaymentListClick() {
        if (mListener != null) {
            mListener.onMainFragmentButtonPaymentListClick();
        }
    }

    protected void onMainFragmentButtonServiceListClick() {
        if (mListener != null) {
            mListener.onMainFragmentButtonServiceListClick();
        }
    }

    protected void onMainFragmentButtonHistoryListClick() {
        if (mListener != null) {
            mListener.onMainFragmentButtonHistoryListClick();
        }
    }

    protected void onMainFragmentRefresh() {
        if (mListener != null) {
            mListener.onMainFragmentRefresh();
        }
    }

    protected void setBalanceText() {
        // setBalance may be called by the host before onCreateView has looked up this view; the
        // value is kept in mParamBalance and drawn later from onCreateView.
        if (buttonHistoryList != null) {
            if (mParamBalance != null) {
                buttonHistoryList.setText(RubleHelper.ruble(getActivity().getApplicationContext(), mParamBalance));
            } else {
                buttonHistoryList.setText("");
            }
        }
    }

    protected void setToolbarTitle() {
        if (mListener != null) {
            mListener.setToolbarTitle(R.string.main_title);
        }
    }

    protected void setToolbarIcon() {
        if (mListener != null) {
            mListener.setToolbarUpButtonIconMenu();
        }
    }

    /**
     * Lets the host replace the balance at any time, for example after the refresh it was asked
     * for in onMainFragmentRefresh.
     */
    public void setBalance(Double param) {
        mParamBalance = param;
        setBalanceText();
    }

    /**
     * Shows or hides the pull-to-refresh spinner, typically switched off by the host once its
     * refresh ends; ignored while no view exists.
     */
    public void setBalanceRefreshing(boolean param) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(param);
        }
    }

    /**
     * Callbacks the host activity must provide: toolbar control plus one call for each button and
     * for pull-to-refresh.
     */
    public interface OnFragmentInteractionListener {
        void setToolbarTitle(int strResourceId);
        void setToolbarUpButtonIconMenu();
        void onMainFragmentButtonPaymentListClick();
        void onMainFragmentButtonServiceListClick();
        void onMainFragmentButtonHistoryListClick();
        void onMainFragmentRefresh();
    }
}
