/*
 * Shows either a web page or an HTML string passed in the launching intent, with an optional title
 * and bottom message. onCreate configures the WebView first, then sets the toolbar, then loads the
 * "web" extra. The nested client loads every navigation into the same view, so back presses can
 * walk its history.
 */
package com.brarato.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.app.ext.setVisible
import kotlinx.android.synthetic.main.activity_webview_layout.*

class WebActivity : BaseActivity() {

    override fun buildView(): Int = R.layout.activity_webview_layout

    // The page is set up in onCreate, after the layout is in place.
    override fun viewDidCreated() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Settings and the client are applied before load(), so the first page is already rendered
        // with them.
        initWebView()

        setToolbar(intent.getStringExtra("title"))

        intent.getStringExtra("web").run {
            load(this)
        }

        // The bottom text view is touched only when a "msg" extra exists; otherwise it keeps its
        // layout state.
        intent.getStringExtra("msg")?.run {
            findViewById<TextView>(R.id.bottomTxt).text = this
            findViewById<TextView>(R.id.bottomTxt).setVisible(true)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        webView.setVisible(true)
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(true)
        webView.settings.useWideViewPort = true
        webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webView.settings.loadWithOverviewMode = true
        webView.webViewClient = WebClient()
    }

    private fun load(content: String) {

            // Content starting with "http" is fetched as a URL. Content holding an HTML doctype is
            // rendered directly as UTF-8 HTML with no base URL. Anything else leaves the view
            // untouched.
            if (content.startsWith("http")) {
                webView.loadUrl(content)
            } else if (content.contains("<!DOCTYPE html>")) {
                webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null)
            }

    }

    override fun onBackPressed() {
        // Back first steps through pages visited inside the WebView, and falls through to the
        // default handling only when there is no history.
        if (webView.canGoBack())
            webView.goBack()
        else
            super.onBackPressed()
    }


    class WebClient : WebViewClient() {
        /**
         * Loading the URL into the same view and returning true keeps link clicks inside this
         * WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            view?.loadUrl(request?.url.toString())
            return true
        }
    }
}
