/*
 * Loads the terms text once, when the screen is created, and writes it into a single TextView.
 * onCreate sets up the Dagger helpers, the toolbar and TermsViewModel before getTerms runs, since
 * getTerms needs all three. Replies go through processResponse, which drives the shared loading
 * dialog. validateData fills the text only for a ResponseTermsDTO with status "success".
 */
package com.alvilor.handydelivery.ui.screens.authentication.terms

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.alvilor.handydelivery.R
import com.alvilor.handydelivery.common.BaseActivity
import com.alvilor.handydelivery.common.api.Resource
import com.alvilor.handydelivery.common.api.Status
import com.alvilor.handydelivery.common.utils.handleErrorState
import com.alvilor.handydelivery.common.utils.Utils
import com.alvilor.handydelivery.common.utils.connection.ConnectionCheck
import com.alvilor.handydelivery.common.utils.connection.DaggerConnectionCheckComponent
import com.alvilor.handydelivery.common.utils.ui_operations.DaggerUiOperationsComponent
import com.alvilor.handydelivery.common.utils.ui_operations.UiOperations
import com.alvilor.handydelivery.data.model.terms.ResponseTermsDTO

/**
 * Shows the terms and conditions (drawer item 2).
 */
class TermsActivity : BaseActivity() {
    lateinit var connection: ConnectionCheck
    lateinit var uiOperations: UiOperations

    private lateinit var viewModel: TermsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpDagger()
        setContentView(R.layout.terms_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setUpStatusBar()
        findViewById<ImageButton>(R.id.btnBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.toolbarTittle).text = getString(R.string.terms_conditions)
        viewModel = ViewModelProvider(this).get(TermsViewModel::class.java)
        // Called only here, so an offline start shows a toast and the screen stays empty until it
        // is reopened.
        getTerms()
    }

    private fun setUpDagger() {
        connection = DaggerConnectionCheckComponent.create().connection
        uiOperations = DaggerUiOperationsComponent.create().uiOperations
    }

    private fun setUpStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = Color.WHITE
        }
    }

    private fun getTerms() {
        if (connection.isInternetAvailable(this)) {
            // Each call subscribes a new request; the observer ends with this activity's
            // lifecycle.
            viewModel.getTerms(this).observe(this, Observer { processResponse(it) })
        } else {
            Utils.hideLoadingDialog()
            uiOperations.renderToast(this, R.string.No_Internet_Connection)
        }
    }

    private fun processResponse(response: Resource<out Any>?) {
        // A null resource throws at !!, and ERROR resources are expected to carry an error.
        when (response!!.status) {
            Status.LOADING -> Utils.showLoadingDialog(this)
            Status.SUCCESS -> validateData(response.data)
            Status.ERROR -> {
                Utils.hideLoadingDialog()
                handleErrorState(this, uiOperations, response.error!!)
            }
        }
    }

    private fun validateData(data: Any?) {
        // Hidden before the checks, so a failed status leaves the dialog closed and the text
        // unchanged.
        Utils.hideLoadingDialog()
        if (data is ResponseTermsDTO && data.status == "success") {
            // If the payload has no data block, the safe call yields null and the TextView shows
            // empty text.
            findViewById<TextView>(R.id.tv_terms).text = data.data?.terms
        }
    }
}
