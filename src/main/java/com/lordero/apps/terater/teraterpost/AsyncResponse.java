/*
 * Callback contract that hands back a finished operation's string result.
 */
package com.lordero.apps.terater.teraterpost;

public interface AsyncResponse{
    void processFinish(String output);
}
