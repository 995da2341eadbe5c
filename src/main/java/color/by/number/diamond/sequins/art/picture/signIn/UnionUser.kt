package color.by.number.diamond.sequins.art.picture.signIn

/**
 * Machine authentication info
 * @param pt union type: Facebook,Google,Twitter,Instagram..., now support "facebook","google"
 * @param openId union openId: must unique in union
 * @param nickName user name, Base64 encoded when serialized
 * @param profileUrl url of headPortrait
 * @param unionId id of union
 */
data class UnionUser(
    val pt: String, //union type
    val openId: String = "",
    val nickName: String = "",
    val profileUrl: String = "",
    val province: String = "",
    val city: String = "",
    val gender: Int = -1,
    val unionId: String = ""
)
