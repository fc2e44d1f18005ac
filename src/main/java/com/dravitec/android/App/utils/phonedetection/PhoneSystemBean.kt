package com.dravitec.android.App.utils.phonedetection

/**
 * One cell of the device-facts grid: its label (name) and the value read from the device.
 */
data class PhoneSystemBean(val name: String, val value: String)
