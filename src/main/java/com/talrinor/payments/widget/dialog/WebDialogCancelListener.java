/*
 * Closes the web dialog when its close control is tapped.
 */
package com.talrinor.payments.widget.dialog;

import android.view.View;

final class WebDialogCancelListener implements View.OnClickListener {
    final WebDialog owner;

    WebDialogCancelListener(WebDialog dialog) {
        owner = dialog;
    }

    public final void onClick(View view) {
        owner.dismiss();
    }

}
