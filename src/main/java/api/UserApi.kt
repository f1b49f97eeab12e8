/*
 * Declares the Retrofit suspend endpoints for SMS codes, phone and third-party login, the register
 * info, the hot country list and the Agora token, each answered in a Repo wrapper.
 * @JvmSuppressWildcards keeps the Map bodies free of wildcard types, which Retrofit rejects.
 */
package api

import com.melnolia.mate.account.AgoraToken
import com.melnolia.mate.account.LoginReq
import com.melnolia.mate.account.UpdateRegisterInfoResult
import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.ui.login.country.bean.HotCountryList
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * 登录接口：手机验证码、三方登录、注册信息、国家列表
 */
@JvmSuppressWildcards
interface UserApi {

    /**
     * The body is a free-form map and the reply's data is untyped, so callers read only the Repo's
     * result.
     */
    @POST("user/send_sms")
    suspend fun sendSms(@Body body: Map<String, Any?>): Repo<Any?>

    /**
     * The phone, Google, Facebook and Line logins share LoginReq and the UserInfo reply and differ
     * only in path.
     */
    @POST("user/login/phone")
    suspend fun loginWithPhone(@Body req: LoginReq): Repo<UserInfo>

    @POST("user/login/google")
    suspend fun loginWithGoogle(@Body req: LoginReq): Repo<UserInfo>

    @POST("user/login/facebook")
    suspend fun loginWithFacebook(@Body req: LoginReq): Repo<UserInfo>

    @POST("user/login/line")
    suspend fun loginWithLine(@Body req: LoginReq): Repo<UserInfo>

    @GET("data/hot_country_list")
    suspend fun getHotCountryList(): Repo<HotCountryList>

    @GET("user/agora_token")
    suspend fun getAgoraToken(): Repo<AgoraToken>

    /**
     * Takes the same free-form map body as sendSms but answers with a typed result.
     */
    @POST("user/update_register_info")
    suspend fun updateRegisterInfo(@Body body: Map<String, Any?>): Repo<UpdateRegisterInfoResult>
}
