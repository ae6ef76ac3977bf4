package com.example.paysdk.utils.permission;

/**
 * One permission of a request, as handed back to PermissionOriginResultCallBack.
 */
public class PermissionInfo {
    private final String name;

    public PermissionInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
