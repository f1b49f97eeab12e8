package descriptors

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

object TypeReference {
    /**
     * Subclass anonymously to capture the type argument, e.g. `object : Token<List<String>>() {}`.
     */
    abstract class Token<T> {
        val type: Type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
    }
}
