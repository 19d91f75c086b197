/*
 * Declares a second empty final class with no declared members of its own.
 */
package com.cynedor.wowradio.system;

public final class SystemHolderTwo {
}
