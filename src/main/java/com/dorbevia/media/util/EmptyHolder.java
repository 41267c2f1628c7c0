/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.dorbevia.media.util;

public final class EmptyHolder {
}
