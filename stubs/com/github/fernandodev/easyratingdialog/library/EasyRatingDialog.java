// Stands in for the rating prompt library (com.github.fernandodev.easyratingdialog.library.EasyRatingDialog).
// m() and g() are the calls the app makes; this stand-in never prompts, so both do nothing.
package com.github.fernandodev.easyratingdialog.library;

import android.content.Context;

public class EasyRatingDialog {

    public EasyRatingDialog(Context context) {
    }

    public void m() {
    }

    public void g() {
    }
}
