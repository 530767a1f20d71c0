package app.common.pkg;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.common.hex.HexUtils;

import java.security.MessageDigest;

/**
 * The digest of the app's signing certificate, as lower-case hex.
 */
public class PackageSignUtils {

    /** algorithm names a MessageDigest, e.g. "md5". "" when the app has no signature or the digest fails. */
    public static String getSignature(Context context, String algorithm) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            return HexUtils.toHexString(digest.digest(info.signatures[0].toByteArray())).toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }
}
