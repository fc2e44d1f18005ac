package com.dravitec.android.App.ui.widget.phone

/**
 * Start of a detection run, called by the host screen.
 */
interface OnStartClicListener {
    fun onClicListener()
}
