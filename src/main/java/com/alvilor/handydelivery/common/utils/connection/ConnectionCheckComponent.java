package com.alvilor.handydelivery.common.utils.connection;

import dagger.Component;

/**
 * A Java interface, so Kotlin callers reach it both as getConnection() and as connection.
 */
@Component
public interface ConnectionCheckComponent {
    ConnectionCheck getConnection();
}
