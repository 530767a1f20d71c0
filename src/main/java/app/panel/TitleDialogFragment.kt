/*
 * Shows a frameless dialog whose title text comes from the "title" argument. onCreate selects a
 * no-frame style, onViewCreated removes the window title and makes the background transparent, and
 * onStart stretches the window to full width with side padding. onDestroyView calls dismissPrompt,
 * and because the base body throws, any subclass whose view gets destroyed must override it.
 */
package app.panel

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import com.iflytek.vassistant.R

open class TitleDialogFragment : DialogFragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme)
    }

    open fun dismissPrompt() {
        throw NullPointerException()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_title_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dismissPrompt()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Without a title argument, the text from the inflated layout is left as it is.
        arguments?.getString("title")?.let {
            view.findViewById<TextView>(R.id.title)!!.text = it
        }
    }

    override fun onStart() {
        super.onStart()
        // Uses the display's real size, which includes system decoration areas, so the padding
        // scales with the whole screen width.
        val wm = context!!.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = Point()
        wm.defaultDisplay.getRealSize(size)
        // On a 1080-pixel-wide display this gives 151.2, which toInt truncates to 151 pixels on
        // each side.
        val paddingStart = size.x * 0.14f
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog?.window?.decorView?.setPadding(paddingStart.toInt(), 0, paddingStart.toInt(), 0)
    }
}
