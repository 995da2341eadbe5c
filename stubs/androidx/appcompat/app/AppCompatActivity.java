/*
 * Stand-in for androidx AppCompatActivity, which is served only as an AAR that Maven puts on no
 * class path (and would need AppCompat's theme resources). TcashActivity uses only Activity's members.
 */
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
