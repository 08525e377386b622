package com.solrivex.inbestwallet.main;

import android.content.DialogInterface;

final class MainActivityLambda7 implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    private MainActivityLambda7(MainActivity activity) {
        this.activity = activity;
    }

    private static DialogInterface.OnClickListener newInstance(MainActivity activity) {
        return new MainActivityLambda7(activity);
    }

    public static DialogInterface.OnClickListener create(MainActivity activity) {
        return new MainActivityLambda7(activity);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        activity._lambda$showAlertDialog$6(dialog, which);
    }
}
