/*
 * Single-method callback that hands any exception to the implementer for handling.
 */
package com.lordero.apps.terater.teraterpost;

public interface ExceptionHandler {
    void handleException(Exception e);
}
