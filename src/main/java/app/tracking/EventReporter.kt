package app.tracking

import android.annotation.SuppressLint
import android.util.Log
import app.log2.AliyunLogConfig
import app.log2.AliyunLogger
import app.log2.AppInfo
import com.blankj.utilcode.util.NetworkUtils
import java.util.UUID

/**
 * 事件上报器，用于收集并上报应用内的各类埋点事件。
 * 统一管理日志上报逻辑，封装具体事件的参数组装与调用。
 */
object EventReporter {

    /**
     * Stays null until init runs, so every report before that is silently dropped.
     */
    private var reporter: AliyunLogger? = null
    /**
     * Source of the common parameters; null makes getCommonParams return an empty map.
     */
    private var appInfo: AppInfo? = null

    /**
     * Builds a new AliyunLogger on each call, replacing any earlier reporter.
     */
    fun init(config: AppInfo) {
        this.appInfo = config
        reporter = AliyunLogger(config)
    }

    /**
     * Rebuilt for every event, so network, event_time and event_id are current for each report.
     * For example, 12_345 ms gives event_time "12", since the milliseconds are divided by 1000 and
     * truncated.
     */
    fun getCommonParams(): Map<String, String> {
        appInfo?.let { config ->
            return mapOf(
                "device_id" to config.deviceId,
                "user_id" to config.h5Url,
                "account_id" to config.buildTime.toString(),
                "gender" to config.versionCode.toString(),
                "country" to config.platform,
                "lang" to config.osVersion,
                "os" to "0",
                "os_version" to config.appKey,
                "version_name" to config.versionName,
                "version_code" to config.appSecret,
                "channel" to config.channel,
                "device_model" to config.userId,
                "device_brand" to config.baseUrl,
                "build_type" to config.logEndpoint,
                "user_type" to config.platformType.toString(),
                "timezone" to config.deviceModel,
                "network" to getNetworkType(),
                "event_time" to (System.currentTimeMillis() / 1000).toString(),
                "event_id" to generateEventId()
            )
        }
        // Reached only when appInfo is null, so events then carry no common fields.
        return emptyMap()
    }

    /**
     * Any failure of the lookup is caught below and reported as "unknown".
     */
    @SuppressLint("MissingPermission")
    fun getNetworkType() = try {
        // Network types not listed here, and lookups that throw, both map to "unknown".
        when (NetworkUtils.getNetworkType()) {
            NetworkUtils.NetworkType.NETWORK_ETHERNET -> "ethernet"
            NetworkUtils.NetworkType.NETWORK_WIFI -> "wifi"
            NetworkUtils.NetworkType.NETWORK_5G -> "5G"
            NetworkUtils.NetworkType.NETWORK_4G -> "4G"
            NetworkUtils.NetworkType.NETWORK_3G -> "3G"
            NetworkUtils.NetworkType.NETWORK_2G -> "2G"
            NetworkUtils.NetworkType.NETWORK_NO -> "none"
            else -> "unknown"
        }
    } catch (e: Exception) {
        Log.w("getNetwork fail", e)
        "unknown"
    }


    /**
     * A UUID is 36 characters; removing its four hyphens leaves 32 hex characters.
     */
    fun generateEventId(): String {
        return UUID.randomUUID().toString().replace("-", "")
    }

    /**
     * 更新 reporter 的配置
     */
    fun updateReporterConfig(config: AliyunLogConfig) {
        // Does nothing before init, because reporter is still null.
        reporter?.init(config)
    }

    /**
     * Changes only the common parameters. The reporter keeps the AppInfo it was built with in
     * init, and passing null empties the common fields.
     */
    fun setAppInfo(appInfo: AppInfo?) {
        EventReporter.appInfo = appInfo
    }

    fun getAppInfo(): AppInfo? = appInfo

    /**
     * A missing videoParam reaches trackEvent as null.
     */
    fun trackPageEvent(viewName: String, eventName: String, videoParam: Map<String, String>? = null) {
        trackEvent(viewName, eventName, videoParam)
    }

    // region Application
    /**
     * 上报应用前后台切换事件
     *
     * @param isForeground 是否为前台切换
     */
    fun reportAppForegroundState(pageName: String = "app", isForeground: Boolean) {
        // pageName defaults to "app" when the caller gives none.
        trackEvent(pageName, if (isForeground) "app_foreground" else "app_background")
    }

    /**
     * 上报在线状态变更事件
     *
     * @param lineStatus 在线状态
     */
    fun reportOnlineStatusChange(lineStatus: Int) {
        // line_status is sent as an Int, not converted to text.
        trackEvent("app", "online_status_change", mapOf("line_status" to lineStatus))
    }
    // endregion

    // region 登录相关
    /**
     * 点击登录按钮埋点
     */
    fun reportClickLogin(pageName: String = "login_page", loginMethod: String) {
        trackEvent(pageName, "click_login", mapOf("login_method" to loginMethod))
    }

    /**
     * 上报登录接口调用状态埋点
     *
     * @param loginMethod 登录方式
     * @param status 状态
     * @param errorCode 错误码
     * @param errorMsg 错误描述
     */
    fun reportLoginApiStatus(
        pageName: String = "login_page",
        loginMethod: String,
        status: Int,
        errorCode: Int? = null,
        errorMsg: String? = null
    ) {
        // Error fields are added only when non-null, and numbers are sent as strings.
        val params = mutableMapOf<String, Any>(
            "login_method" to loginMethod,
            "status" to status.toString()
        )
        errorCode?.let { params["error_code"] = it.toString() }
        errorMsg?.let { params["error_msg"] = it }

        trackEvent(pageName, "login_api_status", params)
    }

    /**
     * 上报登录状态埋点
     *
     * @param loginMethod 登录方式
     * @param status 状态
     * @param errorCode 错误码
     * @param errorMsg 错误描述
     */
    fun reportLoginStatus(
        pageName: String = "login_page",
        loginMethod: String,
        status: Int,
        errorCode: Int? = null,
        errorMsg: String? = null
    ) {
        // Error fields are added only when non-null, and numbers are sent as strings.
        val params = mutableMapOf<String, Any>(
            "login_method" to loginMethod,
            "status" to status.toString()
        )
        errorCode?.let { params["error_code"] = it.toString() }
        errorMsg?.let { params["error_msg"] = it }

        trackEvent(pageName, "login_status", params)
    }

    /**
     * 上报第三方登录状态埋点
     *
     * @param pageName 页面名称，默认为 "login_page"
     * @param loginMethod 第三方登录方式
     * @param status 状态
     * @param errorCode 错误码
     * @param errorMsg 错误描述
     */
    fun reportThirdLoginStatus(
        pageName: String = "login_page",
        loginMethod: String,
        status: Int,
        errorCode: Int? = null,
        errorMsg: String? = null
    ) {
        // Error fields are added only when non-null, and numbers are sent as strings.
        val params = mutableMapOf<String, Any>(
            "login_method" to loginMethod,
            "status" to status.toString()
        )
        errorCode?.let { params["error_code"] = it.toString() }
        errorMsg?.let { params["error_msg"] = it }
        trackEvent(pageName, "third_login_status", params)
    }
    // endregion

    // region 退出登录相关
    /**
     * 点击退出登录按钮埋点
     */
    fun reportClickLogout(pageName: String = "account_page", loginMethod: String) {
        trackEvent(pageName, "click_logout", mapOf("login_method" to loginMethod))
    }
    /**
     * 上报账户设置页退出登录按钮点击事件
     */
    fun reportAccountLogout() {
        // Unlike reportClickLogout, this sends no login_method parameter.
        trackEvent("account_page", "click_logout")
    }

    // endregion

    // region 通话相关
    /**
     * 发起通话邀请埋点
     *
     * @param status 状态
     * @param errorCode 错误码
     * @param statusName 状态名称
     * @param extraContent 扩展字段
     */
    fun reportCallInvitationStatus(
        status: Int,
        extraContent: String? = "",
        errorCode: Int? = null,
        statusName: String? = null
    ) {
        // The value type allows null, so a null extraContent is still sent under its key.
        val param = mutableMapOf<String, Any?>(
            "extra_content" to extraContent,
            "status" to status.toString()
        )
        errorCode?.let { param["error_code"] = it.toString() }
        statusName?.let { param["status_name"] = it }
        trackEvent("call_page", "call_invitation_status", param)
    }

    /**
     * 通话事件
     *
     * @param roomNumber 通话房间号
     * @param cycle 通话时长
     * @param errorCode 错误码，可为null
     */
    fun reportCallEvent(
        eventName: String,
        roomNumber: String,
        cycle: Int? = null,
        errorCode: Int? = null
    ) {
        // Any?.toString() turns a null cycle into the text "null", so the cycle key is always
        // present.
        val params = mutableMapOf<String, Any>(
            "room_number" to roomNumber,
            "cycle" to cycle.toString()
        ).apply {
            errorCode?.let { put("error_code", it.toString()) }
        }

        trackEvent("call_page", eventName, params)
    }

    /**
     * 上报结束通话埋点
     *
     * @param roomNumber 通话房间号
     * @param chatType 通话场景
     * @param endType 结束通话类型
     */
    fun reportEndCall(roomNumber: String, chatType: String, endType: Int) {

        // endType is converted to text, while the PK and live reports send Ints as they are.
        val params = mapOf(
            "room_number" to roomNumber,
            "chat_type" to chatType,
            "end_type" to endType.toString()
        )

        trackEvent("call_page", "end_call", params)
    }
    // endregion

    // region PK相关
    /**
     * PK状态变更
     *
     * @param pkRecordId 匹配记录id
     * @param status 状态
     * @param newPkRecordId 新的匹配记录id，可为null
     */
    fun reportPkStatusChange(pkRecordId: String, status: String, newPkRecordId: Int? = null) {
        // new_pk_record_id is added only when given and stays an Int, while status stays text.
        val params = mutableMapOf<String, Any>(
            "pk_record_id" to pkRecordId,
            "status" to status
        ).apply {
            newPkRecordId?.let { put("new_pk_record_id", it) }
        }
        trackEvent("live_page", "pk_status_change", params)
    }

    /**
     * 响应pk请求
     *
     * @param pkRecordId 匹配记录id
     * @param actionType pk响应的action
     */
    fun reportResponsePk(pkRecordId: String, actionType: Int) {
        // action_type is sent as an Int.
        trackEvent("live_page", "response_pk", mapOf("pk_record_id" to pkRecordId,"action_type" to actionType))
    }

    /**
     * 发起pk
     *
     * @param pkRecordId 匹配记录id
     * @param actionType pk启动的action
     */
    fun reportLaunchPk(pkRecordId: String, actionType: Int) {
        trackEvent("live_page", "launch_pk", mapOf("pk_record_id" to pkRecordId,"action_type" to actionType))
    }

    /**
     * pk结束
     *
     * @param pkRecordId 匹配记录id
     * @param endType pk结束类型
     */
    fun reportPkEnd(pkRecordId :String,endType:Int){
        trackEvent("live_page", "pk_end", mapOf("pk_record_id" to pkRecordId,"end_type" to endType))
    }

    /**
     * A live peer message sent (success 1) or failed (0) to [targetId]; messageType and
     * sendType tell which message it was.
     */
    fun sendLiveMessageLog(scene: Int, messageType: Int, success: Int, targetId: String?, sendType: Int) {
        trackEvent("live_page", "live_message_send", mapOf(
            "scene" to scene, "message_type" to messageType, "success" to success,
            "target_id" to (targetId ?: ""), "send_type" to sendType
        ))
    }

    /**
     * @param extraContent 匹配结果
     */
    fun reportLiveGameResult(extraContent: String) {
        trackEvent("live_page", "live_game_result", mutableMapOf("extra_content" to extraContent))
    }
    // endregion

    // region 直播间相关
    /**
     * 直播间状态变更
     *
     * @param roomType 房间类型
     * @param type 状态
     * @param endType 结束方式
     * @param endCaseDetail 结束类型，可为null
     */
    fun reportLiveStatusChange(roomType: Int,type: Int,endType: Int,endCaseDetail: Int? = null,clientType: Int = 0) {
        // All values stay Ints. end_case_detail is added only when non-null, and clientType
        // defaults to 0.
        val params = mutableMapOf<String, Any>(
            "room_type" to roomType,
            "type" to type,
            "end_type" to endType,
            "client_type" to clientType
        ).apply {
            endCaseDetail?.let { put("end_case_detail", it) }
        }
        trackEvent("live_page", "live_status_change", params)
    }

    // endregion

    // region 声网相关
    /**
     * 声网网络连接状态变更埋点
     *
     * @param state 网络状态
     * @param reason 状态变更原因
     */
    fun reportAgoraConnectionStateChange(state: Int, reason: Int) {
        trackEvent("live_page", "agora_connection_state_change",  mapOf("state" to state,"reason" to reason))
    }


    /**
     * 本地音频状态发生改变回调
     * @param uid 声网id
     * @param state 音频状态
     * @param error 错误信息
     */
    fun reportAgoraLocalAudioStateChange(uid:String,state:Int,error:Int)
    {
        trackEvent("live_page", "agora_local_audio_state_change",  mapOf("uid" to uid,"state" to state,"error" to error))
    }


    /**
     * 本地视频状态发生改变回调
     * @param uid 声网id
     * @param state 视频状态
     * @param error 错误信息
     */
    fun reportAgoraLocalVideoStateChange(uid:String,state:Int,error:Int)
    {
        trackEvent("live_page", "agora_local_video_state_change",  mapOf("uid" to uid,"state" to state,"error" to error))
    }

    /**
     * 远端画面渲染埋点
     * @param roomName 房间名
     * @param roomNumber 房间号
     * @param uid 声网id
     * @param frameSize 画面大小
     */
    fun reportAgoraLiveRenderFrame(roomName:String,roomNumber:String,uid:String,frameSize:String)
    {
        // All four values are passed through as text without change.
        trackEvent("live_page", "agora_live_render_frame",  mapOf("room_name" to roomName,"room_number" to roomNumber,"uid" to uid,"frame_size" to frameSize))
    }


    /**
     * 远程音频状态发生改变
     * @param uid 声网id
     * @param state 远程音频状态
     * @param reason 远程音频状态变更原因
     */
    fun reportAgoraRemoteAudioStateChange(uid:Int,state:Int,reason:Int)
    {
        trackEvent("live_page", "agora_remote_audio_state_change",  mapOf("uid" to uid,"state" to state,"reason" to reason))
    }


    /**
     * 远程视频状态发生改变
     * @param uid 声网id
     * @param state 远程视频状态
     * @param reason 远程视频状态变更原因
     */
    fun reportAgoraRemoteVideoStateChange(uid:Int,state:Int,reason:Int)
    {
        trackEvent("live_page", "agora_remote_video_state_change",  mapOf("uid" to uid,"state" to state,"reason" to reason))
    }


    // endregion

    // region api请求失败
    /**
     * api请求失败上报
     * @param requestUrl 请求URL
     * @param requestParams 请求参数
     * @param errorData 错误信息
     */
    fun reportApiCallFailure(requestUrl:String, requestParams:String, errorData:String) {
        val extra = mapOf("request_url" to requestUrl,"request_params" to requestParams,"error_data" to errorData )
        trackEvent("app", "api_call_failure",extra)
    }
    // endregion

    // region 业务埋点

    /**
     * 上报页面进入或退出
     */
    fun reportPageVisibility(isVisible: Boolean, videoParam: Map<String, String>? = null) {
        // page_enter and page_exit share the "app" page name, so any page details come only from
        // videoParam.
        trackEvent("app", if (isVisible) "page_enter" else "page_exit", videoParam)
    }


    /**
     * Common parameters and event parameters go to addLog as separate maps, and nothing is sent
     * before init.
     */
    fun trackEvent(pageName: String, eventName: String, params: Map<String, Any?>? = null) {
        reporter?.addLog(
            pageName,
            eventName,
            getCommonParams(),
            params
        )
    }
    // endregion
}
