// Stand-in for com.andrefrsousa.superbottomsheet.SuperBottomSheetFragment, which no registry serves:
// a Material BottomSheetDialogFragment whose subclasses override the sheet's look. When the dialog
// starts, the peek height goes to the sheet's behavior, the background colour with rounded top
// corners to the sheet, and the status bar colour to the dialog window.
package com.andrefrsousa.superbottomsheet

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class SuperBottomSheetFragment : BottomSheetDialogFragment() {

    open fun getPeekHeight(): Int = BottomSheetBehavior.PEEK_HEIGHT_AUTO

    open fun getCornerRadius(): Float = 0f

    open fun getBackgroundColor(): Int = Color.WHITE

    open fun getStatusBarColor(): Int = Color.TRANSPARENT

    override fun onStart() {
        super.onStart()
        val sheetDialog = dialog as? BottomSheetDialog ?: return
        sheetDialog.behavior.peekHeight = getPeekHeight()
        // The fragment's view sits directly in the sheet container.
        (view?.parent as? View)?.background = GradientDrawable().apply {
            setColor(getBackgroundColor())
            val radius = getCornerRadius()
            cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
        }
        sheetDialog.window?.statusBarColor = getStatusBarColor()
    }
}
