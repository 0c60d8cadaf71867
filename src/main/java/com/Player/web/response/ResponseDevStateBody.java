/*
 * Body of the device-state reply: the list of DevState entries.
 */
package com.Player.web.response;

import java.util.List;

public class ResponseDevStateBody {
    public List<DevState> devs;
}
