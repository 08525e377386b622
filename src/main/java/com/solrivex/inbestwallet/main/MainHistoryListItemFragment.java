/*
 * Shows the history records passed in at creation as a RecyclerView list, and sets the host
 * activity's toolbar title and up icon for this screen. newInstance stores the list in the
 * argument Bundle, onCreate reads it back, and onCreateView builds a HistoryItemAdapter from it
 * together with the listener captured in onAttach. The listener exists only between onAttach and
 * onDetach, so the toolbar methods check it for null. Attaching to a host that does not implement
 * OnFragmentInteractionListener throws.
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
import com.solrivex.inbestwallet.models.HistoryData;

import java.io.Serializable;
import java.util.List;

/**
 * A fragment representing a list of history items.
 * Activities containing this fragment MUST implement the
 * {@link OnFragmentInteractionListener} interface.
 */
public class MainHistoryListItemFragment extends Fragment {
    private static final String ARG_HISTORY_DATA = "HISTORY_DATA";

    private List<HistoryData> mHistoryData;

    private OnFragmentInteractionListener mListener;

    public MainHistoryListItemFragment() {
    }

    /**
     * The list is cast to Serializable, so the caller must pass a serializable List such as
     * ArrayList; otherwise the cast throws ClassCastException. Because arguments survive
     * recreation, the data comes back after a configuration change.
     */
    public static MainHistoryListItemFragment newInstance(List<HistoryData> historyData) {
        MainHistoryListItemFragment fragment = new MainHistoryListItemFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_HISTORY_DATA, (Serializable) historyData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast back to the list that newInstance stored. Without arguments
            // mHistoryData stays null.
            mHistoryData = (List<HistoryData>) getArguments().getSerializable(ARG_HISTORY_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_history_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // With no data no adapter is set and the list stays empty. onAttach runs before
            // onCreateView, so the adapter receives the live listener.
            if (mHistoryData != null)
                recyclerView.setAdapter(new HistoryItemAdapter(getActivity().getApplicationContext(),
                        mHistoryData, mListener));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the toolbar shows this screen's title and icon again when the
        // user comes back from another screen.
        setToolbarTitle();
        setToolbarIcon();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is required to act as the listener; any other host makes onAttach
        // fail.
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
        // Cleared so the fragment keeps no reference to a detached activity; the toolbar methods
        // then skip their calls.
        mListener = null;
    }

    public void setToolbarTitle() {
        if (mListener != null) {
            mListener.setToolbarTitle(R.string.main_history_title);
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
    public interface OnFragmentInteractionListener {
        /**
         * The listener is handed to HistoryItemAdapter, and this callback takes a single
         * HistoryData record.
         */
        void onHistoryListFragmentInteraction(HistoryData historyData);
        void setToolbarTitle(int title);
        void setToolbarUpButtonIconBack();
    }
}
