// Stand-in for com.toptoche.searchablespinnerlibrary.SearchableSpinner, which no registry serves: the
// spinner the app's layouts declare and fill through the plain Spinner members (adapter,
// onItemSelectedListener, selectedItem, isEnabled). It behaves as an AppCompatSpinner.
package com.toptoche.searchablespinnerlibrary

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

class SearchableSpinner(context: Context, attrs: AttributeSet?) : AppCompatSpinner(context, attrs)
