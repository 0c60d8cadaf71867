/*
 * Serializable pair of int options, both starting at 0; toString prints both values.
 */
package com.lorrera.user.data;

import java.io.Serializable;

public class Ke224cAlertOption implements Serializable
{
    public int ckwurao = 0;
    public int ckVioce = 0;

    @Override
    public String toString() {
        return "AlertOption [ckwurao=" + ckwurao + ", ckVioce=" + ckVioce + "]";
    }
}
