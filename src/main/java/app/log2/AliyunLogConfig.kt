package app.log2

/**
 * 阿里云日志配置
 *
 * @param accessKeyId 阿里云账号的accessKeyId
 * @param accessKeySecret 阿里云账号的accessKeySecret
 * @param endpoint 阿里云日志服务的Endpoint
 * @param logstore 阿里云日志服务的Logstore
 * @param project 阿里云日志服务的Project
 */
data class AliyunLogConfig(
    val accessKeyId: String?,
    val accessKeySecret: String?,
    val endpoint: String?,
    val logstore: String?,
    val project: String?
)
