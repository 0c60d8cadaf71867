/*
 * Delete-rooms request: a RequestCommon subclass carrying its DeleteRoomsBody in public field b.
 */
package com.Player.web.request;

import requestbody.DeleteRoomsBody;

public class RequestDeleteRooms extends RequestCommon {
   public DeleteRoomsBody b;
    public RequestDeleteRooms() {
        super();
    }


}
