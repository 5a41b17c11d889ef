package com.netease.neox.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The host's part: puts Google Play services and the Play Store into Robolectric's package manager
 * as a phone has them installed (Google-signed, current version, enabled), so that the real
 * availability check of play-services-basement passes as it does on a phone. The certificate is the
 * one that the library itself holds for them.
 */
public final class PlayServices {

    public static final String PACKAGE = "com.google.android.gms";

    private PlayServices() {
    }

    public static final String STORE = "com.android.vending";

    public static void install(Context context) throws ReflectiveOperationException {
        Signature google = new Signature(googleCertificate());
        for (String name : new String[] {PACKAGE, STORE}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.signatures = new Signature[] {google};
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.applicationInfo.enabled = true;
            info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
            shadowOf(context.getPackageManager()).installPackage(info);
        }
    }

    /** play-services-basement 18.1.0 keeps its known Google certificates in common.zzn. */
    private static byte[] googleCertificate() throws ReflectiveOperationException {
        Field field = Class.forName("com.google.android.gms.common.zzn").getDeclaredField("zzc");
        field.setAccessible(true);
        Object certificate = field.get(null);
        Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
        bytes.setAccessible(true);
        return (byte[]) bytes.invoke(certificate);
    }
}
