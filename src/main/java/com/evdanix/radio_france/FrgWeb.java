/*
 * Shows the page at Globalvar.web_url in a JavaScript-enabled WebView under a cancellable progress
 * dialog. A one-minute countdown ticking every 500 ms shows the load percentage. The dialog closes
 * when progress reaches 96, when the page finishes, or when the timer ends. dcancel records that
 * the dialog is done, so later ticks do not reopen it. A load error switches to a bundled offline
 * page, and detaching cancels the timer and destroys the WebView.
 */
package com.evdanix.radio_france;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

public class FrgWeb extends Fragment implements View.OnClickListener {

    // Global Variables
    MainActivity mActivity;

    // variables
    View.OnClickListener mm = this;

    WebView mWebView;
    Button b1, bSnd;

    RelativeLayout ll;


    String mUrl = "";
    String mCurrentUrl;


    private ProgressDialog dialog;
    /**
     * Becomes true when the user cancels the dialog, the page finishes, progress reaches 96, or
     * the timer ends. Once true, ticks stop calling show.
     */
    Boolean dcancel = false;
    CountDownTimer myCountDownTimer;
    String sOffline;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (getActivity() instanceof MainActivity) {
            mActivity = (MainActivity) getActivity();
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.activity_web, container, false);
    }

    public void onViewCreated(View view, Bundle onSave) {
        super.onViewCreated(view, onSave);


        mWebView = view.findViewById(R.id.webView1);
        ll = view.findViewById(R.id.mainmenu);

        dialog = new ProgressDialog(mActivity);
        // A user cancel counts as done, so the next tick does not bring the dialog back.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dcancel = true;
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);

        sOffline = "file:///android_asset/offline.htm";
        if (Globalvar.ivar2 == 0) {
            mUrl = "file:///android_asset/pg.htm";
        }

        // Cache and history are cleared before loading so the page is fetched anew and back
        // navigation starts from it.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.loadUrl(Globalvar.web_url);
        Log.e("webView tm1", "dialog.isShowing():" + dialog.isShowing() + "," + mWebView.getProgress());
        // loop
        start_CountDown_Timer(60000, 500, 1); //max of 1 min looping

        dialog.setMessage("Loading...");
        dialog.setCancelable(true);
        dialog.show();
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                view.clearCache(true);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dcancel = true;
                }
            }

            public void onProgressChanged(WebView view, int progress) {

                dialog.show();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                System.out.println("Err errorCode :" + errorCode);
                System.out.println("Err description :" + description);
                // Handle the error

                mWebView.loadUrl(sOffline);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A request for the URL loaded last goes back instead of reloading it; any other
                // URL is loaded in this WebView and recorded. Both branches return true, so links
                // never leave the WebView. Example: opening link X loads it, and opening X again
                // goes back.
                if (mCurrentUrl != null && url != null && url.equals(mCurrentUrl)) {
                    mWebView.goBack();
                    return true;
                } else {
                    view.loadUrl(url);
                    mCurrentUrl = url;
                }
                return true;

            }
        });

    }

    /**
     * Returns false when it used the back press to step back in web history, and true when there
     * is no history, so the caller may handle back itself.
     */
    public boolean bck_pressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {


    }

    /**
     * Timer is cancelled first so no tick touches mWebView after it is destroyed and set to null;
     * a loading dialog still open is closed with the page.
     */
    private void free_res() {
        // free resources
        cancel_CountDown_Timer();
        myCountDownTimer = null;
        dialog.dismiss();
        mWebView.clearCache(true);
        mWebView.clearHistory();
        mWebView.clearView();
        mWebView.destroy();
        mWebView = null;
    }

    // CountDownTimer
    // All in ms
    void start_CountDown_Timer(int m_Tm, int TmInt, int timer_function) {
        // Any running timer is cancelled first so only one countdown drives the dialog.
        cancel_CountDown_Timer();
        // 60000 ms at 500 ms intervals gives about 120 ticks.
        myCountDownTimer = new CountDownTimer(m_Tm, TmInt) {
            public void onTick(long millisUntilFinished) {
                // Only mode 1 is handled; with any other value ticks and finish do nothing.
                if (timer_function == 1) {
                    Log.e("webView tm", "dialog.isShowing():" + dialog.isShowing() + "," + mWebView.getProgress());
                    if (!dcancel) {
                        dialog.show();
                    }
                    if (dialog.isShowing()) {
                        dialog.setMessage("Loading..." + mWebView.getProgress() + "%");
                    }
                    // At 96% the page counts as loaded: the dialog is closed and marked done.
                    if (mWebView.getProgress() >= 96) {
                        dialog.dismiss();
                        dcancel = true;
                    }
                }
            }
            // After the full minute the dialog is closed even if the page is still loading.
            public void onFinish() {
                if (timer_function == 1) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                        dcancel = true;
                    }
                }
            }
        }.start();
    }

    /**
     * Does nothing when no timer has been created yet.
     */
    public void cancel_CountDown_Timer() {
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resources are released here, so the WebView cannot be used after the fragment detaches.
        free_res();
        Log.d("onDetach", "FrgWeb");
    }

}
