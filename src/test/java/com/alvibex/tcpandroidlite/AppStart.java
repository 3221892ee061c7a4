package com.alvibex.tcpandroidlite;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a phone's launcher does: MySplash, its 2 s, then each screen the app opens
 * (accepting the terms on a first run) until the main menu, whose screen it prints. Run it with
 * the command in the README; it is not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        Device.setUp(true);
        Activity current = Robolectric.buildActivity(MySplash.class).setup().get();
        Device.idle(2000);
        while (!(current instanceof Principal)) {
            Activity next = Device.follow(current);
            if (next == null) {
                throw new AssertionError("the app stopped at " + Device.screen(current));
            }
            current = next;
            if (current instanceof TerminosUsos) {
                Device.click(current, current.getString(R.string.aceptar));
            }
        }
        System.out.println(Device.screen(current));
    }
}
