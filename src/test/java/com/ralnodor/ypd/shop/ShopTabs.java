package com.ralnodor.ypd.shop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralnodor.ypd.MainActivityHome;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The way the shop's screens are reached: from a tab of the home screen. */
final class ShopTabs {

    /** Opens the home screen, taps the tab, then the entry on it; returns the intent the entry sends. */
    static Intent open(int tab, int entry) {
        ActivityController<MainActivityHome> c = Robolectric.buildActivity(MainActivityHome.class).setup();
        c.get().findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c.get().findViewById(entry).performClick();
        Intent intent = shadowOf(c.get()).getNextStartedActivity();
        c.pause().stop(); // the home screen stays below the screen opened
        return intent;
    }
}
