/*
 * Declares an empty final class with no fields or methods.
 */
package com.example.librarysample.common;

public final class EmptyMarker {
}
