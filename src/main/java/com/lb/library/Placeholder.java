/*
 * Declares an empty final class with no fields or methods.
 */
package com.lb.library;

public final class Placeholder {
}
