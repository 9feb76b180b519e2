/*
 * Immutable value holder for a role's id, world, level and name, built by TrackingSdk.setRole and
 * read when building the role query fragment.
 */
package com.solsario.tracking.config;

public class RoleInfo {
    private int level;

    /**
     * There are no setters, so a level change needs a fresh setRole call that replaces the whole
     * object.
     */
    public RoleInfo(String roleId, int worldId, int level, String roleName) {
        this.roleId = roleId;
        this.worldId = worldId;
        this.level = level;
        this.roleName = roleName;
    }

    private String roleId;

    public int getLevel() {
        return level;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getWorldId() {
        return worldId;
    }

    private String roleName;
    private int worldId;
}
