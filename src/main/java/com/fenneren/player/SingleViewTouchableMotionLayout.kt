package com.fenneren.player

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.motion.widget.MotionLayout

/**
 * The player's motion layout: its start state is the collapsed bar and its end state the whole
 * panel. Only touches that land on one of its visible views are taken, so what lies under its
 * empty area stays usable.
 */
class SingleViewTouchableMotionLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MotionLayout(context, attrs, defStyleAttr) {

    interface MotionLayoutStateListener {
        fun onStateChange(isCollapsed: Boolean)
    }

    private var stateListener: MotionLayoutStateListener? = null
    private val hitRect = Rect()

    init {
        addTransitionListener(object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {}

            override fun onTransitionChange(motionLayout: MotionLayout?, startId: Int, endId: Int, progress: Float) {}

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {
                stateListener?.onStateChange(currentId == startState)
            }

            override fun onTransitionTrigger(motionLayout: MotionLayout?, triggerId: Int, positive: Boolean, progress: Float) {}
        })
    }

    fun setListener(listener: MotionLayoutStateListener) {
        stateListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN && !isOnAView(event)) return false
        return super.onTouchEvent(event)
    }

    private fun isOnAView(event: MotionEvent): Boolean = (0 until childCount).any {
        val child = getChildAt(it)
        child.visibility == View.VISIBLE && child.height > 0 &&
            hitRect.apply { child.getHitRect(this) }.contains(event.x.toInt(), event.y.toInt())
    }
}
