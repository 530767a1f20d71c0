/*
 * Draws a solid-colored horizontal divider below RecyclerView items and reserves dividerHeight
 * pixels under every item through getItemOffsets. onDraw walks the visible children except the
 * last skipCount and places each divider at the child's decorated bottom edge. It shifts that edge
 * by translationY so the divider follows animated items, and leftMargin and rightMargin inset it
 * from the drawing edges.
 */
package app.panel

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.view.View

import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoration2(
    private val dividerHeight: Int,
    @ColorInt color: Int,
    private val skipCount: Int
) : RecyclerView.ItemDecoration() {
    private val divider: GradientDrawable = GradientDrawable()
    private val bounds: Rect = Rect()

    var leftMargin = 0
    var rightMargin = 0

    init {
        divider.setColor(ColorStateList.valueOf(color))
        // Width 0 with height dividerHeight makes intrinsicHeight equal dividerHeight, which
        // onDraw uses to find each divider's top edge.
        divider.setSize(0, dividerHeight)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, dividerHeight)
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.layoutManager == null) return

        canvas.save()
        var left: Int
        var right: Int

        // When the list clips to its padding, dividers are both clipped to the padded area and
        // spanned only across it.
        if (parent.clipToPadding) {
            left = parent.paddingLeft
            right = parent.width - parent.paddingRight
            canvas.clipRect(
                left, parent.paddingTop, right,
                parent.height - parent.paddingBottom
            )
        } else {
            left = 0
            right = parent.width
        }

        // With 5 children and skipCount 1, dividers are drawn under children 0 to 3, and a
        // skipCount at or above childCount gives an empty range.
        for (i in 0 until parent.childCount - skipCount) {
            val child = parent.getChildAt(i)
            parent.getDecoratedBoundsWithMargins(child, bounds)

            val bottom = bounds.bottom + Math.round(child.translationY)
            val top = bottom - divider.intrinsicHeight
            divider.setBounds(leftMargin + left, top, right - rightMargin, bottom)
            divider.draw(canvas)
        }

        canvas.restore()
    }

}
