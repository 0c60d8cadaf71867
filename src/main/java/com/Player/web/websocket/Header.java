/*
 * One public status code field; the client's reply hooks count only 200 as success.
 */
package com.Player.web.websocket;

import java.io.Serializable;

/**
 * Status part "h" of a cloud reply: e is the status code (200 ok; login 406 unknown user,
 * 512 wrong password; register 409 name taken; other codes are failures).
 */
public class Header implements Serializable {
    public int e;
}
