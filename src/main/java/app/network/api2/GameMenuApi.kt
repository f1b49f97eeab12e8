/*
 * Declares Retrofit suspend endpoints under game_menu/ for listing, adding, deleting, reordering
 * and dispatching menus, and each returns the Repo envelope. Both list calls parse
 * PageInfo<DMenu>: one is keyed by chatNumber and the other takes no parameter. Add, reorder and
 * dispatch POST a caller-built mutable map as the body, while delete is a GET keyed by the numeric
 * id query parameter.
 */
package app.network.api2

import com.melnolia.mate.auge.Repo
import com.melnolia.mate.auge.bean.PageInfo
import com.melnolia.mate.live.api.model.DMenu
import app.annotation.ApiMarker
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

@ApiMarker
@JvmSuppressWildcards
interface GameMenuApi {

    /** 根据聊天ID获取套餐 */
    @GET("game_menu/menu_list_user")
    suspend fun getMenuListUser(@Query("chatNumber") chatNumber: String): Repo<PageInfo<DMenu>>

    /** 获取聊天套餐列表 */
    @GET("game_menu/menu_list_chat")
    suspend fun getMenuListChat(): Repo<PageInfo<DMenu>>

    /**添加套餐*/
    @POST("game_menu/add_menu")
    suspend fun addMenu(@Body menuStr: MutableMap<String, Any>): Repo<Any>

    /**删除套餐*/
    @GET("game_menu/del")
    suspend fun deleteMenu(@Query("id") id: Long): Repo<Any>

    /**顺序拖动套餐*/
    @POST("game_menu/update_serial_no")
    suspend fun updateSerialNo(@Body menuStr: MutableMap<String, Any>): Repo<Any>

    /**派单接口*/
    @POST("game_menu/dispatch")
    suspend fun dispatchMenu(@Body menuStr: MutableMap<String, Any>): Repo<Any>
}
