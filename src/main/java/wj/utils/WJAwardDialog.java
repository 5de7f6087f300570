/*
 * Builds a full-screen dialog in code, with a WebView filling it and a close button at the top
 * end, loads the url with JavaScript and DOM storage on, and shows it. The title argument is not
 * used. However the dialog is dismissed, the dismiss listener destroys the WebView and then passes
 * callbackAction back to the callback, so the caller gets back the action it passed in.
 */
package wj.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import wj.utils.base.R;

/**
 * Full-screen in-app web page (award, privacy, for parents, candy story) with a close button.
 * The title is not shown (callers always pass "").
 */
public class WJAwardDialog {

    public interface Callback {
        void onClose(int action);
    }

    public static void show(Activity activity, String url, String title, final int callbackAction, final Callback cb) {
        // For a null or finishing activity nothing is shown and the callback is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.WHITE);

        final WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // keep links inside the dialog
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button close = new Button(activity);
        close.setText(R.string.wj_award_close);
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        dialog.setContentView(root);
        // This listener runs for close-button taps and for back presses alike, since a cancelled
        // Dialog is also dismissed.
        dialog.setOnDismissListener(d -> {
            webView.destroy();
            if (cb != null) {
                cb.onClose(callbackAction);
            }
        });
        webView.loadUrl(url);
        dialog.show();
    }
}
