/*
 * Declares the Retrofit endpoints for the chat screens: the chat list, pages of messages, deleting
 * a conversation, sending gifts, gift and backpack lists, reporting chat words and marking
 * messages read. Every member except getUserDetail is a suspend function that returns its Repo
 * wrapper directly. getUserDetail instead returns a Call, which the caller must execute or
 * enqueue. POST endpoints send their map as the request body, while GET endpoints send their
 * values as query parameters.
 */
package chat.model

import com.melnolia.mate.account.UserInfo
import com.melnolia.mate.auge.Repo
import com.melnolia.mate.auge.bean.PageInfo
import com.melnolia.mate.chat.bean.ChatMessageListResult
import com.melnolia.mate.chat.bean.ChatMessageResult
import com.melnolia.mate.chat.bean.NobelGiftListResult
import com.melnolia.mate.chat.bean.ReportChatResult
import com.melnolia.mate.live.api.model.GifResult
import com.melnolia.mate.live.api.model.Gift
import com.melnolia.mate.live.api.model.PackageResult
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * 聊天相关接口，包括聊天列表查询、聊天消息查询、删除聊天和礼物相关操作等
 */
@JvmSuppressWildcards
interface ChatApi {
    @POST("cost/show_chat_list")
    suspend fun showChatList(
        @Body params: Map<String, @JvmSuppressWildcards Any?> = mapOf()): Repo<ChatMessageListResult>

    @GET("user/show_detail")
    fun getUserDetail(@QueryMap params: Map<String, Any?>): Call<Repo<UserInfo>>


    @POST("cost/show_words_page")
    suspend fun getChatWordsPage(
        @Body params: Map<String, @JvmSuppressWildcards Any>): Repo<ChatMessageResult>


    @GET("cost/del_words_with_chat")
    suspend fun deleteWordsWithChat(
        @Query("targetNumber") targetNumber: String
    ): Repo<Any?>


    @POST("cost/give_gifts")
    suspend fun giveGifts(@Body params: Map<String, @JvmSuppressWildcards Any?>): Repo<GifResult>


    @POST("cost/live_words")
    suspend fun reportChatWords(@Body params: Map<String, @JvmSuppressWildcards Any?>): Repo<ReportChatResult>

    @POST("user/get_backpack_gift")
    suspend fun getBackpackGifts(@Body params: Map<String, @JvmSuppressWildcards Any?>): Repo<PackageResult>


    @GET("data/nobel_gift_list")
    suspend fun getNobelGiftList(): Repo<NobelGiftListResult>


    @POST("data/gift_list")
    suspend fun getGiftList(@Body params: Map<String, @JvmSuppressWildcards Any?>): Repo<PageInfo<Gift>>


    @POST("cost/read_message")
    suspend fun readMessage(@Body params: Map<String, @JvmSuppressWildcards Any>): Repo<Any?>
}
