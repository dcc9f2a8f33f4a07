/*
 * Opens one page full screen in a WebView made in code, with no layout resource; the address comes
 * from the launching intent, and pages followed from it load in the same view.
 */
package com.welnevel.guidetemplate

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows the web page named by the "url" extra: links tapped in an article open here.
 */
class WebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // Pages the user follows from here stay in this WebView.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // The url extra is required: !! throws when the intent lacks it.
        webView.loadUrl(intent.getStringExtra("url")!!)
    }
}
