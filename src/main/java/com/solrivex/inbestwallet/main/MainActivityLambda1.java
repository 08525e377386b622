package com.solrivex.inbestwallet.main;

import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

final class MainActivityLambda1 implements Drawer.OnDrawerItemClickListener {
    private final MainActivity activity;

    private MainActivityLambda1(MainActivity activity) {
        this.activity = activity;
    }

    private static Drawer.OnDrawerItemClickListener newInstance(MainActivity activity) {
        return new MainActivityLambda1(activity);
    }

    public static Drawer.OnDrawerItemClickListener create(MainActivity activity) {
        return new MainActivityLambda1(activity);
    }

    @Override // com.mikepenz.materialdrawer.Drawer.OnDrawerItemClickListener
    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
        return activity._lambda$buildDrawer$0(view, position, drawerItem);
    }
}
