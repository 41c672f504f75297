package c.c.c.speed.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The empty dial of the speed test: a grey arc of DIAL_SWEEP degrees, open at the bottom.
 */
class WifiSpeedBgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DIAL_STROKE
        color = Color.LTGRAY
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawArc(dialBounds(this), DIAL_START, DIAL_SWEEP, false, paint)
    }

    companion object {
        const val DIAL_START = 150f
        const val DIAL_SWEEP = 240f
        const val DIAL_STROKE = 24f

        fun dialBounds(view: View): RectF {
            val size = minOf(view.width, view.height) - DIAL_STROKE
            val left = (view.width - size) / 2
            val top = (view.height - size) / 2
            return RectF(left, top, left + size, top + size)
        }
    }
}
