package com.alvilor.handydelivery.ui.screens.authentication.vehicle_docs

import com.alvilor.handydelivery.common.BaseActivity

/**
 * Named only by LoginActivity's uncalled navigateToVDocs; no screen reaches it.
 */
class VehicleDocumentActivity : BaseActivity()
