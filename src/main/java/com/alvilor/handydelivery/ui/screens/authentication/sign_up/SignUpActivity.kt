package com.alvilor.handydelivery.ui.screens.authentication.sign_up

import com.alvilor.handydelivery.common.BaseActivity

/**
 * Named only by LoginActivity's uncalled navigateToSignUp; no screen reaches it.
 */
class SignUpActivity : BaseActivity()
