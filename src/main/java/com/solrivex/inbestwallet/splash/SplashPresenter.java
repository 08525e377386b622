/*
 * Splash presenter that picks the first screen as soon as it is constructed. It asks the model
 * whether authorization is needed. If so, it posts a delayed start of registration; otherwise it
 * opens the main screen at once. The view is held weakly and can be swapped after a configuration
 * change. onDestroy drops any pending post.
 */
package com.solrivex.inbestwallet.splash;

import android.content.Context;
import android.os.Handler;

import com.solrivex.inbestwallet.utils.Log;

import java.lang.ref.WeakReference;

import net.danlew.android.joda.JodaTimeAndroid;

public class SplashPresenter implements ISplashPresenter, ISplashPresenterModel {

    protected final String TAG = getClass().getSimpleName();

    protected final int START_ACTIVITY_DELAY = 3000;

    private WeakReference<ISplashView> mView;
    private WeakReference<Context> mContext;
    private ISplashModel mModel;
    /**
     * A no-argument Handler binds to the current thread's Looper, so the presenter must be created
     * on a thread that has one.
     */
    private final Handler mHandler = new Handler();

    public SplashPresenter(ISplashView view, Context context) {
        mView = new WeakReference<>(view);
        mContext = new WeakReference<>(context);
        mModel = new SplashModel(this, context);
        Log.d(TAG, "New Presenter");

        if (mModel.isAuthorizationRequired()) {
            // The view is fetched when the post runs, not now, so a view set by
            // onConfigurationChanged within the 3000 ms receives the call.
            mHandler.postDelayed(() -> mView.get().startRegistrationActivity(), START_ACTIVITY_DELAY);
        } else {
            mView.get().startMainActivity();
        }

        JodaTimeAndroid.init(context);
    }

    @Override
    public void onConfigurationChanged(ISplashView view) {
        mView = new WeakReference<>(view);
    }

    @Override
    public void onDestroy() {
        // The null token removes every pending callback and message, including the delayed
        // registration start.
        mHandler.removeCallbacksAndMessages(null);
    }
}
