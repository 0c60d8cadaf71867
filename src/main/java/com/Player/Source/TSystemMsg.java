/*
 * Serializable holder of one system message in four string fields.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * A system message: a = id, b = time, c = title, d = text.
 */
public class TSystemMsg implements Serializable {
    public String a;
    public String b;
    public String c;
    public String d;
}
