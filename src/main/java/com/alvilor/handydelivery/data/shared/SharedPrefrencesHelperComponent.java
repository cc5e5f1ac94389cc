package com.alvilor.handydelivery.data.shared;

import dagger.Component;

/**
 * A Java interface, so Kotlin callers reach the helper both as getSharedPrefrencesHelper() and as
 * sharedPrefrencesHelper.
 */
@Component(modules = SharedPrefrencesHelperModule.class)
public interface SharedPrefrencesHelperComponent {
    SharedPrefrencesHelper getSharedPrefrencesHelper();
}
