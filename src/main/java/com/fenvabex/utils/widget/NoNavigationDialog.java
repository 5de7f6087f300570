/*
 * An AlertDialog.Builder whose show hides the navigation and status bars in immersive sticky mode
 * on the dialog's window. The private constructor leaves the outer class as a namespace.
 */
package com.fenvabex.utils.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * AlertDialog that keeps the navigation bar hidden (immersive sticky), for the full screen game.
 */
public final class NoNavigationDialog {

    private NoNavigationDialog() {
    }

    public static class MyBuilder extends AlertDialog.Builder {

        public MyBuilder(Context context) {
            super(context);
        }

        /**
         * Each override only narrows the return type to MyBuilder.
         */
        @Override
        public MyBuilder setCancelable(boolean cancelable) {
            super.setCancelable(cancelable);
            return this;
        }

        @Override
        public MyBuilder setMessage(CharSequence message) {
            super.setMessage(message);
            return this;
        }

        @Override
        public MyBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(textId, listener);
            return this;
        }

        @Override
        public MyBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(textId, listener);
            return this;
        }

        /** Shows the dialog without letting it bring the navigation bar back. */
        @Override
        @SuppressWarnings("deprecation")
        public AlertDialog show() {
            // create is used instead of the base show, so flags can be set before the window
            // appears.
            AlertDialog dialog = create();
            Window window = dialog.getWindow();
            // not focusable while showing, so the system bars stay as the game set them
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            // Applied after show, once the decor view exists. The layout flags size content as if
            // the bars were hidden, and immersive sticky lets swiped-in bars hide again.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            // Restores focusability once the bars are set, so the dialog can take key input again.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            return dialog;
        }
    }
}
