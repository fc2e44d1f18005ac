package com.dravitec.android.App.mvp.presenter

import com.dravitec.android.App.constant.UserPreference
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Holds the view between attachView and detachView (the screen's life); answers after detach are dropped.
 */
open class BasePresenter<V> {
    protected var view: V? = null
        private set

    fun attachView(view: V) {
        this.view = view
    }

    fun detachView() {
        view = null
    }

    /**
     * GET of [path] under the backend base URL on an io thread; the JSON body parsed into [type] is
     * delivered on the main thread. A non-200 answer or a connection failure is an error.
     */
    protected fun <T> get(path: String, type: Class<T>): Observable<T> =
        Observable.fromCallable {
            val conn = URL(UserPreference.baseUrl() + path).openConnection() as HttpURLConnection
            try {
                conn.connectTimeout = 5000
                conn.readTimeout = 10000
                if (conn.responseCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP ${conn.responseCode} for $path")
                conn.inputStream.reader(Charsets.UTF_8).use { Gson().fromJson(it, type) }
            } finally {
                conn.disconnect()
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
}
