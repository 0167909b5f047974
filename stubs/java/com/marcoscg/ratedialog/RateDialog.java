/** Stand-in for the rate-the-app dialog: never prompts on its own; show asks to rate and opens the store page. */
package com.marcoscg.ratedialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class RateDialog {
    /**
     * Empty body here; the library's with call can itself show the rating prompt after enough app
     * launches.
     */
    public static void with(Activity activity) {
    }

    public static void show(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Califica la aplicación")
                .setMessage("¿Te gusta la aplicación? Califícala en la tienda.")
                .setPositiveButton("Calificar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri page = Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
                    }
                })
                .setNegativeButton("Ahora no", null)
                .show();
    }
}
