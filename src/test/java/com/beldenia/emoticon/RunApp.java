package com.beldenia.emoticon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app as its host does: `mvn -B test -Dtest=RunApp`. It plays the device (storage
 * mounted, permissions granted when asked) and the user (agrees to the privacy dialog), lets the
 * splash run into the main screen, then visits the four tabs and prints what each shows.
 */
public class RunApp extends AppTest {

    @Test
    public void run() {
        Activity splash = launch(true);
        System.out.println("Started " + splash.getClass().getName());
        Activity main = start(next(splash));
        System.out.println("Started " + main.getClass().getName());
        int[] tabs = {R.id.tab_home, R.id.tab_diy, R.id.tab_topic, R.id.tab_mine};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            settle(50);
            System.out.println("== " + ((TextView) main.findViewById(tab)).getText());
            print(main.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
