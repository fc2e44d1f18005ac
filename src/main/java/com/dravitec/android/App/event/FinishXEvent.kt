package com.dravitec.android.App.event

/** Closes the detection results screen. */
class FinishXEvent
