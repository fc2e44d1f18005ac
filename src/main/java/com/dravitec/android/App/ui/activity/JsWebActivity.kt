/*
 * The title bar starts blank and is filled by the WebChromeClient's title callback. The
 * WebViewClient keeps navigation inside the view. The class is open so other routes can reuse the
 * same screen.
 */
package com.dravitec.android.App.ui.activity

import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.company.common.base.BaseActivity
import com.company.common.utils.SimpleTitleBarBuilder
import com.dravitec.android.App.R

/**
 * 网页：显示 "url" 参数的页面，标题取网页标题
 */
@Route(path = "/app/web_js")
open class JsWebActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        val titleBar = SimpleTitleBarBuilder.attach(this).setTitleText("").setLeftClickAsBack()
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        // Setting any WebViewClient makes link taps load inside this WebView instead of being
        // handed to another app.
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // A page may report its title more than once while loading, and each report
                // replaces the previous one; a null title clears the bar.
                titleBar.setTitleText(title ?: "")
            }
        }
        // A missing "url" extra becomes an empty string, so nothing meaningful is loaded.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }
}
