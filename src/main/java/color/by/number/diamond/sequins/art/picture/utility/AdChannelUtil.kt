package color.by.number.diamond.sequins.art.picture.utility

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/** Store pages: which store the player is sent to, and opening its pages. */
object AdChannelUtil {

    /** Google Play, the store the app is published in. */
    private const val GOOGLE_PLAY = "com.android.vending"

    /** Opens the shop page at url. */
    @JvmStatic
    fun openShop(activity: Activity, url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    /**
     * The store to send the player to: the store app that key names when it is installed and
     * enabled on this device, else Google Play.
     */
    @JvmStatic
    fun checkStore(activity: Activity, key: String): String {
        return if (isEnabled(activity, key)) key else GOOGLE_PLAY
    }

    /** Opens this app's page in Google Play, in the Play app when it is there. */
    @JvmStatic
    fun checkStoreReview(activity: Activity) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
        if (isEnabled(activity, GOOGLE_PLAY)) {
            intent.setPackage(GOOGLE_PLAY)
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    private fun isEnabled(activity: Activity, packageName: String): Boolean {
        return try {
            activity.packageManager.getApplicationInfo(packageName, 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
