/*
 * Intent extra keys shared by the caller and ActivitySignIn, the result codes stored under
 * KEY_RESULT_CODE, and Google's request code.
 */
package color.by.number.diamond.sequins.art.picture.signIn

object SignInConstant {
    const val KEY_LOGIN_TYPE = "signIn_type"
    const val KEY_REQ_CODE = "signIn_req_code"
    const val KEY_RESULT_CODE = "signIn_result_code"
    const val KEY_RESULT_MSG = "signIn_result_msg"
    const val KEY_RESULT_JSON = "signIn_result_json"

    const val SUCCESS = 0 //success
    const val ERROR = 1 //error
    const val CANCEL = 2 //logIn cancel

    /**
     * Used only for the Google sign-in intent; onActivityResult never compares against it.
     */
    const val GSO_SIGN_IN_REQ_CODE = 200 //custom
}
