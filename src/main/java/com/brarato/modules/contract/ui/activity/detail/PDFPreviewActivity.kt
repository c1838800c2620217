/*
 * Shows a contract PDF by loading a hosted web PDF viewer in a WebView, with the PDF address from
 * the "pdfUrl" extra passed as the viewer's file parameter.
 */
package com.brarato.modules.contract.ui.activity.detail

import android.annotation.SuppressLint
import android.net.Uri
import android.webkit.WebView
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showError

/**
 * 合同PDF显示界面
 */
class PDFPreviewActivity : BaseActivity() {


    override fun buildView(): Int {
        return R.layout.activity_pdf_preview
    }

    override fun viewDidCreated() {
        setToolbar("电子合同")

        showPDF(findViewById<WebView>(R.id.pdfView), intent.getStringExtra("pdfUrl"))

    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun showPDF(webView: WebView, pdfUrl: String?) {

        // A null or empty address shows an error and loads nothing.
        if (pdfUrl.isNullOrEmpty()) {
            showError("加载电子合同失败")
            return
        }
        val webSettings = webView.settings
        //支持js
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = true
        // Pages loaded from file URLs may not read other file or cross-origin content.
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        // Encoding keeps characters such as & or ? inside the file parameter.
        val url2 = "https://static.pdfviewer.example/web/viewer.html?file=${Uri.encode(pdfUrl)}"

        webView.loadUrl(url2)
    }
}
