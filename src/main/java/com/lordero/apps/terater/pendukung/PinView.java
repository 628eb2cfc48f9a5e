/*
 * Declares an empty public class with no fields or methods.
 */
package com.lordero.apps.terater.pendukung;

public class PinView {
}
