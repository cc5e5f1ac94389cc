/*
 * The request states carried by Resource; each of its factory methods sets exactly one of them.
 */
package com.alvilor.handydelivery.common.api

enum class Status {
    LOADING,
    SUCCESS,
    ERROR
}
