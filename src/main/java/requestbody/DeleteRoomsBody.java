/*
 * Serializable request payload carrying only the array of room ids to delete.
 */
package requestbody;

import java.io.Serializable;

/**
 * Body of RequestDeleteRooms: the ids of the rooms to delete.
 */
public class DeleteRoomsBody implements Serializable {
    public String[] room_ids;
}
