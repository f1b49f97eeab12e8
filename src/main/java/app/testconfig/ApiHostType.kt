package app.testconfig

/**
 * API环境类型，code 即存储在 test_config 中的序号
 */
enum class ApiHostType(val label: String) {
    Debug("Debug"),
    Release("Release"),
    Custom("Custom");

    val code: Int
        get() = ordinal
}
