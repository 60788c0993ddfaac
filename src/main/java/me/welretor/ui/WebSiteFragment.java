package me.welretor.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page at the url of its "ARGS" argument, titled with its "TITLE" argument
 */
public class WebSiteFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        // Links open in this view and not in a browser
        webView.setWebViewClient(new WebViewClient());
        // Each new view loads the page afresh, so the scroll position and history are not kept
        // when the view is recreated.
        webView.loadUrl(getArguments().getString("ARGS"));
        return webView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set in onResume so that the title comes back when returning from a screen that changed
        // it.
        setDisplayShowTitleEnabled(true);
        getActivity().setTitle(getArguments().getString("TITLE"));
    }
}
