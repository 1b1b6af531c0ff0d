package com.evsavex.bell.util.permission;

import java.util.List;

/**
 * Result of a TinyPermission request. Exactly one method is called per request.
 */
public interface OnPermission {

    /**
     * At least one permission was granted.
     *
     * @param granted the granted permissions
     * @param isAll   true when every requested permission was granted
     */
    void hasPermission(List<String> granted, boolean isAll);

    /**
     * None of the permissions was granted.
     *
     * @param denied the denied permissions
     * @param quick  true when at least one was denied for good ("don't ask again" or a policy),
     *               so asking again shows no dialog; only the settings page can grant it then
     */
    void noPermission(List<String> denied, boolean quick);
}
