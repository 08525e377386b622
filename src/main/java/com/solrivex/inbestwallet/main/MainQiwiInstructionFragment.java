/*
 * Shows a fixed instruction layout and, each time it resumes, asks the host activity to set the
 * toolbar title to the instruction title and the up button to a back icon. The host is captured as
 * the listener in onAttach, where it must implement OnFragmentInteractionListener, and it is
 * released in onDetach.
 */
package com.solrivex.inbestwallet.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrivex.inbestwallet.R;

/**
 * Fragment with the instruction how to pay the Qiwi invoice.
 */
public class MainQiwiInstructionFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    public MainQiwiInstructionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main_qiwi_instruction, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, so the toolbar is corrected again after another screen has
        // changed it.
        setToolbarTitle();
        setToolbarIcon();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener interface makes attachment throw a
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

    protected void setToolbarTitle() {
        // The null check covers calls made after onDetach, or before onAttach, when there is no
        // host to notify.
        if (mListener != null) {
            mListener.setToolbarTitle(R.string.main_qiwi_instruction_title);
        }
    }

    protected void setToolbarIcon() {
        if (mListener != null) {
            mListener.setToolbarUpButtonIconBack();
        }
    }

    public interface OnFragmentInteractionListener {
        void setToolbarTitle(int strResourceId);
        void setToolbarUpButtonIconBack();
    }
}
