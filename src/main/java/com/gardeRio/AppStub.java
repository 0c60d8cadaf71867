/*
 * Empty final class with no members; nothing in it runs.
 */
package com.gardeRio;

public final class AppStub {
}
