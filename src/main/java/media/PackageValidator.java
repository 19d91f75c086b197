/*
 * The constructor parses the XML list once into a map from package name to certificate strings,
 * and isAllowedCaller checks each caller against that map. A check first lets this app's own uid
 * and the system uid through. Any other caller's package must be listed and must belong to the
 * calling uid, and when certificates are listed for it, one of its signing certificates must match
 * one of them in base64 form. The map is filled only while the object is constructed and is only
 * read afterwards.
 */
package media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.XmlResourceParser;
import android.os.Process;
import android.util.Base64;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Decides which apps may browse the media service: this app, the system, and the apps listed in
 * an XML resource with the certificate they must be signed with. Both list forms are read:
 * {@code <signing_certificate package="..">base64</signing_certificate>} and
 * {@code <signature package=".."><key>base64</key></signature>}; a signature entry without a key
 * names the package only (the caller must still own it).
 */
public class PackageValidator {

    private static final String TAG = "PackageValidator";

    private final Context context;
    /** Package name to the base64 certificates it may be signed with. */
    private final Map<String, Set<String>> allowed = new HashMap<>();

    public PackageValidator(Context context, int xmlResId) {
        // Only the application context is kept, so the validator holds no activity or service in
        // memory.
        this.context = context.getApplicationContext();
        readList(context.getResources().getXml(xmlResId));
    }

    private void readList(XmlResourceParser parser) {
        try {
            // Remembers the signature element that is open, so the key elements inside it know
            // their package; it is reset at that element's end tag.
            String currentPackage = null;
            int event = parser.next();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    String tag = parser.getName();
                    if ("signing_certificate".equals(tag)) {
                        String pkg = parser.getAttributeValue(null, "package");
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the next call in the loop moves past it.
                        add(pkg, parser.nextText());
                    } else if ("signature".equals(tag)) {
                        currentPackage = parser.getAttributeValue(null, "package");
                        // A second signature element for the same package keeps the keys gathered
                        // so far instead of replacing the set.
                        if (currentPackage != null && !allowed.containsKey(currentPackage))
                            allowed.put(currentPackage, new HashSet<String>());
                    } else if ("key".equals(tag) && currentPackage != null) {
                        // Keys count only inside a signature element; a key anywhere else has no
                        // package and is skipped.
                        add(currentPackage, parser.nextText());
                    }
                } else if (event == XmlPullParser.END_TAG && "signature".equals(parser.getName())) {
                    currentPackage = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            // A parse error keeps the entries read before it; packages after that point stay
            // unlisted and fail the check.
            Log.e(TAG, "Could not read the allowed callers: " + e.getMessage());
        } finally {
            parser.close();
        }
    }

    private void add(String pkg, String certificate) {
        // A certificate element without a package attribute, or without text, adds nothing.
        if (pkg == null || certificate == null)
            return;
        Set<String> certificates = allowed.get(pkg);
        if (certificates == null) {
            certificates = new HashSet<>();
            allowed.put(pkg, certificates);
        }
        // Whitespace is stripped so that a certificate broken across lines in the XML matches the
        // single-line form compared later: "AB CD\nEF" is stored as "ABCDEF".
        certificates.add(certificate.replaceAll("\\s", ""));
    }

    /**
     * True for this app and the system, and for a listed package that really belongs to the
     * calling uid and is signed with one of its listed certificates.
     */
    @SuppressLint("PackageManagerGetSignatures")
    public boolean isAllowedCaller(String callingPackage, int callingUid) {
        // The own uid and the system uid pass without the package name being looked at.
        if (callingUid == Process.myUid() || callingUid == Process.SYSTEM_UID)
            return true;
        Set<String> certificates = allowed.get(callingPackage);
        // An unlisted package is refused before any package manager lookup.
        if (certificates == null)
            return false;
        PackageManager pm = context.getPackageManager();
        // A uid can hold several packages, and the claimed name must be one of them, so a caller
        // is refused if it uses a listed name that its uid does not own.
        String[] packages = pm.getPackagesForUid(callingUid);
        boolean ownsPackage = false;
        if (packages != null) {
            for (String pkg : packages) {
                if (pkg.equals(callingPackage))
                    ownsPackage = true;
            }
        }
        if (!ownsPackage)
            return false;
        // An empty set means the package was listed without a key, so owning the package is
        // enough.
        if (certificates.isEmpty())
            return true;
        try {
            // Each signing certificate is encoded with NO_WRAP, which gives the same single-line
            // form the stored entries have.
            PackageInfo info = pm.getPackageInfo(callingPackage, PackageManager.GET_SIGNATURES);
            if (info.signatures == null)
                return false;
            for (Signature signature : info.signatures) {
                if (certificates.contains(Base64.encodeToString(signature.toByteArray(), Base64.NO_WRAP)))
                    return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A package that disappears between the two lookups is refused.
            return false;
        }
        Log.w(TAG, "Caller " + callingPackage + " is not signed with a listed certificate.");
        return false;
    }
}
