/*
 * Stand-in for an internal of the Getui push SDK (com.igexin.push.extension.distribution.basic.c):
 * f is the device rule list ("brand|minSdk~maxSdk,...") read by the first-commit file
 * com/igexin/push/extension/distribution/basic/g/b_2.java. The stand-in has no rules.
 */
package com.igexin.push.extension.distribution.basic.c;

public class e_2 {
    public static String f = "";
}
