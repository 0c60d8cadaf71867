/*
 * Typed reply of the device-list query.
 */
package com.Player.web.response;

import java.util.List;

/**
 * Reply of the device-list query: every node of the account's device tree.
 */
public class ResponseDevList extends ResponseCommon {
    public Body b;

    public static class Body {
        public List<DevItemInfo> nodes;
    }
}
