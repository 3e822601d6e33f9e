/*
 * Wraps the given text in an ACTION_SEND intent of type text/plain and starts a chooser titled
 * "Share via" from the stored activity.
 */
package com.vellania.geet.audio;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the system share sheet with a piece of plain text.
 */
public class Share {

    private Activity activity;

    public Share(Activity activity) {
        this.activity = activity;
    }

    public void share(String text) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser makes the system ask which app to use each time instead of using a default
        // app.
        activity.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }
}
