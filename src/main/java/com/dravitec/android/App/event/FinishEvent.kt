package com.dravitec.android.App.event

/** Closes the detection start screen. */
class FinishEvent
