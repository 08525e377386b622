package com.solrivex.inbestwallet.main;

import android.content.DialogInterface;

final class MainActivityLambda8 implements DialogInterface.OnClickListener {
    private final MainActivity activity;

    private MainActivityLambda8(MainActivity activity) {
        this.activity = activity;
    }

    private static DialogInterface.OnClickListener newInstance(MainActivity activity) {
        return new MainActivityLambda8(activity);
    }

    public static DialogInterface.OnClickListener create(MainActivity activity) {
        return new MainActivityLambda8(activity);
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        activity._lambda$showSuccessDialog$7(dialog, which);
    }
}
