/*
 * Runs a Google or Facebook sign-in inside a transparent-to-the-caller Activity and reports the
 * outcome back through setResult. startLogIn launches it with a provider string and a request
 * code. onCreate picks the flow from that string. Google returns through onActivityResult.
 * Facebook returns through the CallbackManager, then a Graph "me" request. The outcomes converge
 * on setSignInResult, which packs code, message and user JSON and finishes. signInType and
 * fbCallBackManager are set while the flow starts and read later in onActivityResult, so they must
 * be set before the provider's activity returns.
 */
package color.by.number.diamond.sequins.art.picture.signIn

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.api.ApiException
import org.json.JSONObject

/** Google/Facebook authentication. */
class ActivitySignIn : Activity() {

    /**
     * Set only in onCreate; if it stays null, onActivityResult falls into its error branch.
     */
    private var signInType: SignInType? = null

    /*fb*/
    private var fbCallBackManager: CallbackManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val signInTypeStr = intent.getStringExtra(SignInConstant.KEY_LOGIN_TYPE)
        // Matching is on the raw extra string, so a missing extra or an unknown value ends the
        // activity at once with ERROR.
        if (signInTypeStr == SignInType.GOOGLE.singInType) {
            signInType = SignInType.GOOGLE
            startGoogleLogIn()
        } else if (signInTypeStr == SignInType.FACEBOOK.singInType) {
            signInType = SignInType.FACEBOOK
            startFacebookLogIn()
        } else {
            setSignInResult(SignInConstant.ERROR, "unsupported logIn type", null)
        }
    }

    /** google sign in */
    private fun startGoogleLogIn() {
        val signInClient = SignInUtil.getGoogleLogInClient(this)
        // Signing out before taking the intent stops a previously chosen Google account from being
        // reused without the picker.
        signInClient.signOut()
        val signInIntent = signInClient.signInIntent
        // The answer arrives in onActivityResult, which branches on signInType rather than
        // checking this request code.
        startActivityForResult(signInIntent, SignInConstant.GSO_SIGN_IN_REQ_CODE)
    }

    /** facebook sign in  */
    private fun startFacebookLogIn() {
        // Must exist before logIn, because onActivityResult forwards to it; otherwise the Facebook
        // callbacks below never fire.
        fbCallBackManager = CallbackManager.Factory.create()
        val loginManager = SignInUtil.getFbLogInManager()
        // Clears any earlier Facebook session so a fresh login is started.
        loginManager.logOut()
        loginManager.registerCallback(fbCallBackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(result: LoginResult?) {
                // A null result is reported as ERROR instead of fetching a profile.
                result?.run {
                    getFbUserWithToken(accessToken)
                } ?: setSignInResult(SignInConstant.ERROR, "fb callBack error", null)
            }

            override fun onCancel() {
                setSignInResult(SignInConstant.CANCEL, "fb callBack cancel", null)
            }

            override fun onError(error: FacebookException?) {
                val errMsg = error?.message ?: "fb unknown error"
                setSignInResult(SignInConstant.ERROR, errMsg, null)
            }
        })
        // "email" is requested because the email later becomes unionId.
        loginManager.logIn(this, listOf("email", "public_profile")) //start login
    }

    /**
     *  performs a Graph API call
     *  @param token facebook access token
     */
    private fun getFbUserWithToken(token: AccessToken) {
        // picture.type(large) makes the response nest the image as picture.data.url, which is read
        // below.
        val fields = "email,id,name,gender,picture.type(large)" //custom param, that can be used in request.
        val params = Bundle()
        params.putString("fields", fields)
        val request = GraphRequest.newMeRequest(
            token,
            object : GraphRequest.GraphJSONObjectCallback {
                override fun onCompleted(userInfo: JSONObject?, response: GraphResponse?) {
                    // A null userInfo, for example after a failed request, is reported as ERROR.
                    userInfo?.let {
                        SignInUtil.printLog(it.toString())
                        val openId = it.optString("id")
                        val nickName = it.optString("name")
                        // Stays null when "picture" or its "data" object is missing, and becomes
                        // "" when building the user.
                        var profileUrl: String? = null
                        it.optJSONObject("picture")?.let { data ->
                            data.optJSONObject("data")?.let { url ->
                                profileUrl = url.optString("url")
                            }
                        }
                        val email = it.optString("email")
                        // optString yields "" for absent id, name or email, so the user is built
                        // even with partial data.
                        val unionUser = UnionUser("Facebook", openId, nickName, profileUrl
                                ?: "", unionId = email)
                        setSignInResult(SignInConstant.SUCCESS, "success", unionUser)
                    } ?: setSignInResult(SignInConstant.ERROR, "fb account null", null)
                }
            })
        request.parameters = params
        // The activity stays open until onCompleted calls setSignInResult; the blocked key
        // handling keeps it from being left meanwhile.
        request.executeAsync() //async
    }

    /** handle the logIn callback */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (signInType) {
            SignInType.GOOGLE -> {
                // getResult throws ApiException on failure, including a user cancel, so a Google
                // cancel ends in the catch as ERROR, not CANCEL.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                try {
                    val account = task.getResult(ApiException::class.java)
                    account?.let {
                        val nickName = account.displayName ?: ""
                        val openId = account.id ?: ""
                        val profileUrl = account.photoUrl?.toString() ?: ""
                        val email = account.email ?: ""
                        val unionUser = UnionUser("Google", openId, nickName, profileUrl, unionId = email)
                        setSignInResult(SignInConstant.SUCCESS, "success", unionUser)
                    } ?: setSignInResult(SignInConstant.ERROR, "google account null", null)
                } catch (e: Exception) {
                    val errMsg = e.message ?: "google unknown error"
                    setSignInResult(SignInConstant.ERROR, errMsg, null)
                }
            }
            SignInType.FACEBOOK -> {
                // Hands the result to the manager, which then calls the FacebookCallback
                // registered in startFacebookLogIn.
                fbCallBackManager?.onActivityResult(requestCode, resultCode, data)
            }
            else -> {
                setSignInResult(SignInConstant.ERROR, "unsupported signIn type", null)
            }
        }
    }

    /** logIn result */
    private fun setSignInResult(@SignInResultCode code: Int, msg: String, user: UnionUser?) {
        SignInUtil.printLog("$code==$msg==$user")
        val resultIntent = Intent()
        // Holds the request code given to startLogIn, returned as the Activity result code; with
        // startLogIn(7, GOOGLE, a) a success gives setResult(7, …) with KEY_RESULT_CODE 0. When
        // the extra is absent, nothing is set and the activity just finishes.
        val resultCode = intent.getIntExtra(SignInConstant.KEY_REQ_CODE, -1)
        if (resultCode != -1) {
            user?.let {
                // User JSON is added only on success; ERROR and CANCEL carry only code and
                // message.
                val userJson = SignInUtil.getUserInfoData(user)
                resultIntent.putExtra(SignInConstant.KEY_RESULT_JSON, userJson)
            }
            resultIntent.putExtra(SignInConstant.KEY_RESULT_CODE, code)
            resultIntent.putExtra(SignInConstant.KEY_RESULT_MSG, msg)
            setResult(resultCode, resultIntent)
        }
        finish()
    }

    // disable back key
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Returning true consumes every key press, not only back.
        return true
    }

    companion object {
        fun startLogIn(reqCode: Int, type: SignInType, activity: Activity) {
            val intent = Intent(activity, ActivitySignIn::class.java)
            intent.putExtra(SignInConstant.KEY_LOGIN_TYPE, type.singInType)
            // The same reqCode goes both into the extra and into startActivityForResult, so the
            // caller sees it as both requestCode and resultCode.
            intent.putExtra(SignInConstant.KEY_REQ_CODE, reqCode)
            activity.startActivityForResult(intent, reqCode)
        }
    }
}
