package com.melnolia.mate.ui.main.push

import java.lang.reflect.Constructor
import java.lang.reflect.Type
import re.h_2
import re.m_2
import re.t_2
import re.x_2
import se.c_2

class BobaDeepLinkFetcher_RepoJsonAdapter<T>(moshi: x_2, types: Array<Type>) :
    h_2<BobaDeepLinkFetcher.Repo<T>>() {
    init {
        // Exactly one type argument is needed for T; any other count fails construction with
        // IllegalArgumentException.
        require(types.size == 1) { "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received " + types.size }
    }

    /**
     * The position of each name must match the branch numbers in c(): 0 code, 1 msg, 2 data.
     */
    private val options: m_2.b_2 = m_2.b_2.a("code", "msg", "data")
    private val codeAdapter: h_2<Int?> =
        moshi.g(Int::class.javaObjectType, emptySet(), "code")
    private val msgAdapter: h_2<String?> =
        moshi.g(String::class.java, emptySet(), "msg")

    private val dataAdapter: h_2<T?> = moshi.g(
        types[0], emptySet(),
        "data"
    )

    /**
     * Volatile so a constructor cached by one thread is visible to others; a race costs only a
     * repeated lookup.
     */
    @Volatile
    private var cachedConstructor: Constructor<BobaDeepLinkFetcher.Repo<T>>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(BobaDeepLinkFetcher.Repo)"
    }

    @Suppress("UNCHECKED_CAST")
    override fun c(reader: m_2): BobaDeepLinkFetcher.Repo<T> {
        reader.b()
        var result0: Int? = null
        var result1: String? = null
        var result2: T? = null
        // Each bit still set marks a parameter not seen in the input, whose default the
        // constructor must apply.
        var mask0 = -1
        while (reader.n()) {
            when (reader.I0(this.options)) {
                -1 -> {
                    reader.a1()
                    reader.i1()
                }

                0 -> {
                    result0 = codeAdapter.c(reader)
                    mask0 = mask0 and (1.inv())
                }

                1 -> {
                    result1 = msgAdapter.c(reader)
                    mask0 = mask0 and (2.inv())
                }

                2 -> {
                    result2 = dataAdapter.c(reader)
                    mask0 = mask0 and (4.inv())
                }

            }
        }
        reader.f()
        // -1 with bits 1, 2 and 4 cleared is -8, so this holds only when all three keys were read.
        // Input with only "code" leaves -2 and takes the reflective path.
        if (mask0 == -8) {
            // All parameters with defaults are set, invoke the constructor directly
            return BobaDeepLinkFetcher.Repo(result0, result1, result2)
        } else {
            // Reflectively invoke the synthetic defaults constructor
            val constructor = this.cachedConstructor
                ?: (BobaDeepLinkFetcher.Repo::class.java.getDeclaredConstructor(
                    Int::class.javaObjectType,
                    String::class.java,
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    c_2.c
                ) as Constructor<BobaDeepLinkFetcher.Repo<T>>).also { cachedConstructor = it }
            // mask0 tells the constructor which parameters take their defaults.
            return constructor.newInstance(result0, result1, result2, mask0, null)
        }
    }

    override fun m(writer: t_2, value: BobaDeepLinkFetcher.Repo<T>?) {
        // Null values are rejected here instead of being written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.c()
        writer.c0("code")
        this.codeAdapter.m(writer, value.code)
        writer.c0("msg")
        this.msgAdapter.m(writer, value.msg)
        writer.c0("data")
        this.dataAdapter.m(writer, value.data)
        writer.r()
    }
}
