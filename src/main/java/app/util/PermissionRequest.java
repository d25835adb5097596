/*
 * Carries the requested permissions and the requesting activity. The dialog listeners cast their
 * callback to this type to reach both.
 */
package app.util;

import android.app.Activity;

public final class PermissionRequest implements PermissionUtils.PermissionCallback {
    public final String[] permissions;
    public final Activity activity;

    public PermissionRequest(String[] permissions, Activity activity) {
        this.permissions = permissions;
        this.activity = activity;
    }
}
