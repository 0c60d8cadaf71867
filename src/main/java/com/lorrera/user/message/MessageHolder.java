/*
 * Declares an empty final class with no fields or methods.
 */
package com.lorrera.user.message;

public final class MessageHolder {
}
