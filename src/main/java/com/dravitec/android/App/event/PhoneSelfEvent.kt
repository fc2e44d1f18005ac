package com.dravitec.android.App.event

/**
 * Self-inspection progress in percent (0..100) for the circle of the inspection screen.
 */
class PhoneSelfEvent(val mProgressVol: Float) {
    constructor(progress: Int) : this(progress.toFloat())
}
