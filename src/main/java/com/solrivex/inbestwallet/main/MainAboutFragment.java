/*
 * Shows the agreement text passed to newInstance in a single TextView. Each time it resumes, it
 * asks its host activity to set the toolbar title and a back icon. The text goes through the
 * fragment's arguments bundle: onCreate reads it and onCreateView puts it on screen. The host is
 * bound in onAttach and dropped in onDetach, so toolbar calls made while detached do nothing.
 */
package com.solrivex.inbestwallet.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrivex.inbestwallet.R;

/**
 * Fragment with the user agreement.
 * Use the {@link MainAboutFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainAboutFragment extends Fragment {
    private static final String ARG_PARAM_AGREEMENT = "PARAM_AGREEMENT";

    private String mParamAgreement;

    private OnFragmentInteractionListener mListener;

    public MainAboutFragment() {
        // Required empty public constructor
    }

    /**
     * Keeping the text in the arguments bundle rather than a field means it survives when the
     * system recreates the fragment through the empty constructor.
     */
    public static MainAboutFragment newInstance(String agreementText) {
        MainAboutFragment fragment = new MainAboutFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_AGREEMENT, agreementText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mParamAgreement stays null and the TextView shows no text.
        if (getArguments() != null) {
            mParamAgreement = getArguments().getString(ARG_PARAM_AGREEMENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_about, container, false);

        TextView textViewAgreement = view.findViewById(R.id.textViewAgreement);
        textViewAgreement.setText(mParamAgreement);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the toolbar here, not once at creation, brings this screen's title and icon back
        // whenever it returns to the front.
        setToolbarTitle();
        setToolbarIcon();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener fails at attach time, before any toolbar
        // call is made.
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
        if (mListener != null) {
            mListener.setToolbarTitle(R.string.main_about_title);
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
