/*
 * Serializable reply payload whose public fields hold the session id and the user's id, name and
 * email.
 */
package responsebody;

import java.io.Serializable;

/**
 * Body of a login reply: the session the client sends with later requests, and the account.
 */
public class LoginData implements Serializable {
    public String session_id;
    public String user_id;
    public String user_name;
    public String email;
}
