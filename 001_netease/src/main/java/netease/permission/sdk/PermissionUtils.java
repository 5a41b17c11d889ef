package netease.permission.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

public final class PermissionUtils {

    /** The names that the permission dialogs show for a permission. */
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put(Manifest.permission.CAMERA, "相机");
        NAMES.put(Manifest.permission.RECORD_AUDIO, "麦克风");
        NAMES.put(Manifest.permission.READ_EXTERNAL_STORAGE, "存储");
        NAMES.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储");
        NAMES.put(Manifest.permission.ACCESS_FINE_LOCATION, "位置");
        NAMES.put(Manifest.permission.ACCESS_COARSE_LOCATION, "位置");
        NAMES.put(Manifest.permission.READ_PHONE_STATE, "电话");
        NAMES.put(Manifest.permission.WRITE_SETTINGS, "修改系统设置");
        NAMES.put(Manifest.permission.SYSTEM_ALERT_WINDOW, "悬浮窗");
    }

    private PermissionUtils() {
    }

    /**
     * True when there is at least one result and every result is a grant.
     */
    public static boolean verifyPermissions(int... grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the app holds every one of the permissions.
     */
    public static boolean hasSelfPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the system would explain any one of the permissions: it was denied before and
     * "don't ask again" was not chosen.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The permissions' names for a person, joined with "、"; one without a name shows its own
     * short name, such as "BODY_SENSORS".
     */
    public static String translateLanguage(Context context, String[] permissions) {
        StringBuilder names = new StringBuilder();
        for (String permission : permissions) {
            String name = NAMES.get(permission);
            if (name == null) {
                name = permission.substring(permission.lastIndexOf('.') + 1);
            }
            if (names.indexOf(name) < 0) {
                names.append(names.length() == 0 ? "" : "、").append(name);
            }
        }
        return names.toString();
    }
}
