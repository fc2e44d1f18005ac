package com.dravitec.android.App.ui.widget.phone

import android.content.Intent

/**
 * Hands a host activity's onActivityResult on to the fragment that started the request.
 */
interface OnActivityResult {
    fun OnActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
