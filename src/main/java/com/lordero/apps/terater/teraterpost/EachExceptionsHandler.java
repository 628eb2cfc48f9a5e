/*
 * Callback contract with one method per exception type, so a caller can react separately to
 * malformed URLs, protocol errors, unsupported encodings and general I/O failures.
 */
package com.lordero.apps.terater.teraterpost;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.ProtocolException;

public interface EachExceptionsHandler {
    void handleMalformedURLException(MalformedURLException e);

    void handleIOException(IOException e);

    void handleProtocolException(ProtocolException e);

    void handleUnsupportedEncodingException(UnsupportedEncodingException e);
}
