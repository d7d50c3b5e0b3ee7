/*
 * Shows a dialog that the user cannot cancel, over a dimmed window with no title bar, sized to 90%
 * of the screen width. The title, message and button text are fixed literal strings; pressing the
 * single button dismisses the dialog and finishes the activity.
 */
package com.igaworks.liveops.pushservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

@Deprecated
public class LiveOpsPushPopupActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String mTitle = "mTitle";
        String mContent =  "mContent";
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        final int screenWidth = displayMetrics.widthPixels;
        // Example: a 1080-pixel-wide screen gives a 972-pixel window, with the fraction cut off by
        // the int cast.
        lpWindow.width = (int) (screenWidth * 0.9);
        // Assigning flags replaces the other default flags of the new LayoutParams, leaving only
        // dim-behind, whose strength is set to 0.3 on the next line.
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = (float) 0.3;
        getWindow().setAttributes(lpWindow);
        AlertDialog.Builder mDialog = new AlertDialog.Builder(this);
        mDialog.setMessage(mContent);
        mDialog.setTitle(mTitle);
        // With cancel off, the back key and outside touches do nothing, so the button is the only
        // way to close the dialog.
        mDialog.setCancelable(false);
        mDialog.setPositiveButton("confirm_text", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The activity is finished as well as the dialog, so no empty dimmed window stays
                // on screen.
                LiveOpsPushPopupActivity.this.finish();
            }
        });
        mDialog.show();
    }
}
