package com.solrivex.inbestwallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;

/**
 * Keeps objects (the presenter) across configuration changes in a retained headless fragment.
 */
public class StateMaintainer {

    protected final String TAG = getClass().getSimpleName();

    private final FragmentManager mFragmentManager;
    private final String mStateMaintainerTag;
    private StateMngFragment mStateMaintainerFragment;

    /**
     * Only stores its arguments: it runs before Activity.onCreate.
     */
    public StateMaintainer(FragmentManager fragmentManager, String stateMaintainerTag) {
        mFragmentManager = fragmentManager;
        mStateMaintainerTag = stateMaintainerTag;
    }

    /**
     * Finds the retained fragment, or adds it.
     *
     * @return true if it had to be added (the first start, not a recreation)
     */
    public boolean firstTimeIn() {
        mStateMaintainerFragment = (StateMngFragment) mFragmentManager.findFragmentByTag(mStateMaintainerTag);
        if (mStateMaintainerFragment != null) {
            return false;
        }
        mStateMaintainerFragment = new StateMngFragment();
        mFragmentManager.beginTransaction().add(mStateMaintainerFragment, mStateMaintainerTag).commitNow();
        return true;
    }

    public void put(String key, Object obj) {
        mStateMaintainerFragment.put(key, obj);
    }

    public Object get(String key) {
        return mStateMaintainerFragment.get(key);
    }

    public static class StateMngFragment extends Fragment {
        private final HashMap<String, Object> mData = new HashMap<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        public void put(String key, Object obj) {
            mData.put(key, obj);
        }

        public Object get(String key) {
            return mData.get(key);
        }
    }
}
