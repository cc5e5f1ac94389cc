/*
 * The three states a request can be in: loading, failed or finished.
 */
package com.alvilor.handydelivery.ui.screens.authentication.reset_password

enum class ApiStatus {
    LOADING, ERROR, DONE
}
