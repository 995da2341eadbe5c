/*
 * Marks an Int parameter as one of the three SignInConstant result codes, so lint flags other
 * values passed to it.
 */
package color.by.number.diamond.sequins.art.picture.signIn

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@IntDef(
    SignInConstant.SUCCESS, //success
    SignInConstant.ERROR, //error
    SignInConstant.CANCEL //canceled
)
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class SignInResultCode
