package com.solrivex.inbestwallet.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.models.PaymentSystem;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the
 * {@link OnListFragmentInteractionListener} interface.
 */
public class MainPaymentListItemFragment extends Fragment {

    private static final String ARG_PAYMENT_SYSTEMS = "PAYMENT_SYSTEMS";

    private OnListFragmentInteractionListener mListener;
    private ArrayList<PaymentSystem> mPaymentSystems;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public MainPaymentListItemFragment() {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameter.
     *
     * @param paymentSystems Parameter to retrieve list.
     * @return A new instance of fragment MainPaymentListItemFragment.
     */
    public static MainPaymentListItemFragment newInstance(ArrayList<PaymentSystem> paymentSystems) {
        MainPaymentListItemFragment fragment = new MainPaymentListItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PAYMENT_SYSTEMS, paymentSystems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The list was stored with putSerializable, so the cast relies on newInstance having
            // been used. Without arguments the list stays null.
            mPaymentSystems = (ArrayList<PaymentSystem>) getArguments().getSerializable(ARG_PAYMENT_SYSTEMS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_payment_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            if (mPaymentSystems != null) {
                // The adapter receives mListener as it is at this moment, and nulling the field in
                // onDetach does not change what was passed.
                recyclerView.setAdapter(new PaymentItemAdapter(getActivity().getApplicationContext(), mPaymentSystems, mListener));
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        // The toolbar is set on each resume so the title and icon come back when this fragment
        // returns from the back stack.
        super.onResume();
        setToolbarTitle();
        setToolbarIcon();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            // The host activity must implement the listener, otherwise attaching fails here.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Set toolbar title for Payment List.
     */
    public void setToolbarTitle() {
        if (mListener != null) {
            mListener.setToolbarTitle(R.string.main_payment_list_title);
        }
    }

    /**
     * Set toolbar icon.
     */
    public void setToolbarIcon() {
        if (mListener != null) {
            mListener.setToolbarUpButtonIconBack();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onPaymentListFragmentInteraction(PaymentSystem payment);

        void setToolbarTitle(int title);
        void setToolbarUpButtonIconBack();
    }
}
