/*
 * Declares an empty final class with no members or behaviour.
 */
package com.lorrera.home;

public final class HomeHelper {
}
