/*
 * Counts app launches in private shared preferences and, once the count reaches five, shows a
 * dialog asking the user to rate the app. The stored count and the "dontShowAgain" flag carry the
 * state from one launch to the next. Rate and "No, thanks" set the flag, so later calls return at
 * once, while Later sets the count back to zero so the prompt returns five launches on.
 */
package net.zalriria.fncdr.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public final class RatingHelper {
    private final static String PREFS = "net.zalriria.fncdr.rdo.pb.rating";
    /**
     * Launch number at which the prompt first appears; if the dialog is dismissed without a
     * button, every later launch shows it again, since the count keeps growing past this value.
     */
    private final static int LAUNCHES_UNTIL_PROMPT = 5;

    /**
     * Counts a launch; from the fifth on, asks the user to rate the app until they rate or decline.
     * "Later" starts the count over.
     */
    public static void app_launched(final Context ctx) {
        final SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // After a Rate or "No, thanks" answer, launches are no longer counted.
        if (prefs.getBoolean("dontShowAgain", false)) {
            return;
        }
        // The new count is saved before the threshold check so that launches below it still add
        // up: a stored 3 becomes 4 and the method returns, while a stored 4 becomes 5 and the
        // dialog shows.
        int launchCount = prefs.getInt("launchCount", 0) + 1;
        prefs.edit().putInt("launchCount", launchCount).apply();
        if (launchCount < LAUNCHES_UNTIL_PROMPT) {
            return;
        }
        new AlertDialog.Builder(ctx)
                .setMessage("If you enjoy this app, please take a moment to rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is saved before the store activity is started.
                        prefs.edit().putBoolean("dontShowAgain", true).apply();
                        ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + ctx.getPackageName())));
                    }
                })
                .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Resetting to zero rather than one means the next four launches count 1
                        // to 4 and the fifth shows the prompt again.
                        prefs.edit().putInt("launchCount", 0).apply();
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining sets the same flag as rating, so either answer ends the
                        // prompts for good.
                        prefs.edit().putBoolean("dontShowAgain", true).apply();
                    }
                })
                .show();
    }
}
