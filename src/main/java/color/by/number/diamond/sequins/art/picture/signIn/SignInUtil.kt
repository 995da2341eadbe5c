package color.by.number.diamond.sequins.art.picture.signIn

import android.app.Activity
import android.util.Base64
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import org.json.JSONObject

object SignInUtil {

    /**
     * call google/fb logIn
     * @param reqCode code to distinguish login result
     * @param type [SignInType]
     * @param activity activity ref
     */
    @JvmStatic
    fun logIn(reqCode: Int, type: SignInType, activity: Activity) {
        ActivitySignIn.startLogIn(reqCode, type, activity)
    }

    /** get GoogleLogInClient  */
    internal fun getGoogleLogInClient(activity: Activity): GoogleSignInClient {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .build() // Configure sign-in to request the user's ID, email address, and basic profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        return GoogleSignIn.getClient(activity, gso) // Build a GoogleSignInClient with the options specified by gso.
    }

    /**  fb LoginManager  */
    internal fun getFbLogInManager(): LoginManager {
        return LoginManager.getInstance()
    }

    /**
     * get UnionUser inf json string
     * @param unionUser user to serialize; its nickName is Base64 encoded
     */
    @JvmStatic
    internal fun getUserInfoData(unionUser: UnionUser): String {
        val dataJson = JSONObject()
        dataJson.put("pt", unionUser.pt)
        dataJson.put("openid", unionUser.openId)
        // Only Nickname is encoded; every other field is stored as given.
        dataJson.put("Nickname", base64Encode(unionUser.nickName))
        dataJson.put("AvatarURL", unionUser.profileUrl)
        dataJson.put("Province", unionUser.province)
        dataJson.put("City", unionUser.city)
        dataJson.put("Gender", unionUser.gender)
        dataJson.put("unionid", unionUser.unionId)
        return dataJson.toString()
    }

    /**
     * Base64 encode
     * @param str String to be encoded
     * @return encoded String
     */
    @JvmStatic
    internal fun base64Encode(str: String): String {
        // NO_WRAP keeps the output on one line. Example: "hi" encodes to "aGk=", then becomes
        // "aGk@". A reader must map "|", "_" and "@" back to "/", "+" and "=" before decoding.
        val encode = Base64.encode(str.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        return String(encode, Charsets.UTF_8).replace("/", "|") //no "/"
                .replace("+", "_") //no "+"
                .replace("=", "@") //no equal
    }

    /**
     * The body is empty, so every message passed here, including user data, is discarded.
     */
    @JvmStatic
    fun printLog(msg: Any) {
    }
}
