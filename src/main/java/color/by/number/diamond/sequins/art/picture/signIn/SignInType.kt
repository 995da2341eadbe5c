/*
 * Sign-in providers and the string sent in the launch intent.
 */
package color.by.number.diamond.sequins.art.picture.signIn

enum class SignInType(val singInType: String) {
    GOOGLE("google"),
    FACEBOOK("facebook"),
    NULL("")
}
