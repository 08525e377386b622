/*
 * Shows the splash layout, registers crash reporting, and hands control to a presenter that a
 * StateMaintainer keeps across configuration changes. The presenter later calls startMainActivity
 * or startRegistrationActivity, and each of these opens the next screen and finishes this one.
 */
package com.solrivex.inbestwallet.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solrivex.inbestwallet.R;
import com.solrivex.inbestwallet.StateMaintainer;
import com.solrivex.inbestwallet.main.MainActivity;
import com.solrivex.inbestwallet.registration.RegistrationActivity;
import com.solrivex.inbestwallet.utils.CustomCrashManagerListener;
import com.solrivex.inbestwallet.utils.Log;

import net.hockeyapp.android.CrashManager;

public class SplashActivity extends AppCompatActivity implements ISplashView {

    protected String TAG = getClass().getSimpleName();

    /**
     * Created during field initialization, after TAG, because initializers run in declaration
     * order; with the two fields swapped, the retained fragment's tag would be null.
     */
    private final StateMaintainer mStateMaintainer = new StateMaintainer(getSupportFragmentManager(), TAG);
    private ISplashPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        CrashManager.register(this, getString(R.string.hockeyapp_app_id), new CustomCrashManagerListener());

        startMVPOps();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish tells the presenter to clean up; a recreation keeps it for the next
        // instance.
        if (isFinishing()) mPresenter.onDestroy();
    }

    @Override
    public void startMainActivity() {
        Log.d(TAG, "Start main activity");
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    @Override
    public void startRegistrationActivity() {
        Log.d(TAG, "Start reg activity");
        startActivity(new Intent(this, RegistrationActivity.class));
        finish();
    }

//=================================================
// implementation of the MVP pattern
//=================================================
    public void startMVPOps() {
        // A newly added fragment means a new presenter, which is stored for later instances.
        // Otherwise the stored presenter is reused and rebound to this activity, or rebuilt if the
        // fragment holds none.
        if (mStateMaintainer.firstTimeIn()) {
            Log.d(TAG, "onCreate() called for the first time");
            mPresenter = new SplashPresenter(this, getApplicationContext());
            mStateMaintainer.put(ISplashPresenter.class.getSimpleName(), mPresenter);
        } else {
            Log.d(TAG, "onCreate() called more than once");
            mPresenter = (ISplashPresenter) mStateMaintainer.get(ISplashPresenter.class.getSimpleName());
            if (mPresenter == null) {
                Log.w(TAG, "recreating Presenter");
                mPresenter = new SplashPresenter(this, getApplicationContext());
                mStateMaintainer.put(ISplashPresenter.class.getSimpleName(), mPresenter);
            } else {
                mPresenter.onConfigurationChanged(this);
            }
        }
    }
}
