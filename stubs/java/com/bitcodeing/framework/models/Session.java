// Stand-in for the app's base framework (com.bitcodeing.framework), which no registry serves.
package com.bitcodeing.framework.models;

import java.io.Serializable;

/**
 * A logged-in user as the server answers it, kept as
 * Gson JSON in the account.
 */
public class Session implements Serializable {
    public String accountId;
    public String name;
    public String avatar;
    public String email;
    public String token;
    public boolean status;
    public String createdAt;
}
