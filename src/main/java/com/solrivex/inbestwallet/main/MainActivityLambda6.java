package com.solrivex.inbestwallet.main;

import android.content.DialogInterface;

final class MainActivityLambda6 implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    private MainActivityLambda6(MainActivity activity) {
        this.activity = activity;
    }

    private static DialogInterface.OnClickListener newInstance(MainActivity activity) {
        return new MainActivityLambda6(activity);
    }

    public static DialogInterface.OnClickListener create(MainActivity activity) {
        return new MainActivityLambda6(activity);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        activity._lambda$showAlertDialog$5(dialog, which);
    }
}
