/*
 * Builds and shows a fresh untitled dialog from dialog_pp on each call, and its close button
 * dismisses it.
 */
package com.dalrelio.coloringgradientkawaii.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dalrelio.coloringgradientkawaii.R;

/**
 * The privacy-policy dialog: its text with the policy link, and a close button.
 */
public class PPDialog {

    public static void showDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity);
        // Must come before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pp);
        ((TextView) dialog.findViewById(R.id.ppText)).setMovementMethod(LinkMovementMethod.getInstance());
        dialog.findViewById(R.id.ppClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
