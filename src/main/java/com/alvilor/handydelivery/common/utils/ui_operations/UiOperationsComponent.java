package com.alvilor.handydelivery.common.utils.ui_operations;

import dagger.Component;

/**
 * A Java interface, so Kotlin callers reach it both as getUiOperations() and as uiOperations.
 */
@Component
public interface UiOperationsComponent {
    UiOperations getUiOperations();
}
