/*
 * Shows a list of service providers in a RecyclerView and sets the host toolbar title and back
 * icon on each resume. newInstance stores the list in the arguments, and onCreate reads it back.
 * onCreateView gives the list and the host listener to ServiceItemAdapter, whose items report a
 * chosen provider through onServiceListFragmentInteraction. The host must implement
 * OnListFragmentInteractionListener, or attaching throws.
 */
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
import com.solrivex.inbestwallet.models.ServiceProvider;

import java.util.ArrayList;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class MainServiceListItemFragment extends Fragment {
    private static final String ARG_SERVICE_PROVIDERS = "SERVICE_PROVIDERS";

    private ArrayList<ServiceProvider> mServiceProviders;

    private OnListFragmentInteractionListener mListener;

    public MainServiceListItemFragment() {
    }

    /**
     * The list goes into the bundle as a Serializable, so each ServiceProvider must be
     * serializable as well.
     */
    public static MainServiceListItemFragment newInstance(ArrayList<ServiceProvider> paymentSystems) {
        MainServiceListItemFragment fragment = new MainServiceListItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_SERVICE_PROVIDERS, paymentSystems);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast is unchecked: a value of another type under this key fails only when
            // elements are used as ServiceProvider.
            mServiceProviders = (ArrayList<ServiceProvider>) getArguments().getSerializable(ARG_SERVICE_PROVIDERS);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_service_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            if (mServiceProviders != null)
                recyclerView.setAdapter(new ServiceItemAdapter(getActivity().getApplicationContext(),
                        mServiceProviders, mListener));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title and icon are set on every resume, so they are restored whenever this list
        // comes back to the front.
        setToolbarTitle();
        setToolbarIcon();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once detached, setToolbarTitle and setToolbarIcon do nothing.
        mListener = null;
    }

    public void setToolbarTitle() {
        if (mListener != null) {
            mListener.setToolbarTitle(R.string.main_service_list_title);
        }
    }

    public void setToolbarIcon() {
        if (mListener != null) {
            mListener.setToolbarUpButtonIconBack();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnListFragmentInteractionListener {
        void onServiceListFragmentInteraction(ServiceProvider service);
        void setToolbarTitle(int title);
        void setToolbarUpButtonIconBack();
    }
}
