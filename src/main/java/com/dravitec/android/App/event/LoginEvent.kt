package com.dravitec.android.App.event

/** Login state changed: false = logged out. */
class LoginEvent(val isLogin: Boolean)
