/*
 * Adds a grant step to the cancel, proceed and refuse request contract.
 */
package netease.permission.sdk;

public interface GrantableRequest extends PermissionRequest {
    void grant();
}
