/*
 * Holds request codes, permission names and the storage check that the permission dialog listeners
 * share.
 */
package app.util;

public class PermissionUtils {

    public static final String TAG = "PermissionUtils";
    public static final int HOME_PERMISSION_REQUEST = 1;
    public static final int PHONE_STATE_REQUEST_CODE = 2;

    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    /**
     * Request code used when the app details settings screen is opened for result.
     */
    public static final int Permission_GotoSetting = 101;
    public static final String HINT_BASE_PERMISSION = "为确保基本功能的正常使用，请在应用->权限中手动打开文件存储权限";

    public static String[] requiredPermissions = new String[]{
            READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE
    };

    /**
     * Marker interface with no methods. The listeners cast it to PermissionRequest to read its
     * fields.
     */
    public interface PermissionCallback {

    }


    /**
     * Returns true as soon as any entry matches either storage permission, ignoring case. A null
     * or empty array returns false. Example: {CAMERA, "android.permission.write_external_storage"}
     * returns true at the second entry.
     */
    public static boolean hasStoragePermission(String[] permissions) {
        if ((permissions == null) || (permissions.length == 0)) {
            return false;
        }
        for (int i = 0; i < permissions.length; i++) {
            // The checks index requiredPermissions at 0 and 1, so the array must keep at least two
            // entries.
            if (requiredPermissions[0].equalsIgnoreCase(permissions[i])) {
                return true;
            }
            if (requiredPermissions[1].equalsIgnoreCase(permissions[i])) {
                return true;
            }
        }
        return false;
    }
}
