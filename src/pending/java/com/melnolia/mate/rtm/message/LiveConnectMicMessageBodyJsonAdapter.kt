package com.melnolia.mate.rtm.message

import re.h_2
import re.m_2
import re.t_2
import re.x_2

/**
 * Every field of LiveConnectMicMessageBody is nullable, so a key that never appears leaves its
 * field null and reading does not fail.
 */
class LiveConnectMicMessageBodyJsonAdapter(
    moshi: x_2
) : h_2<LiveConnectMicMessageBody>() {
    /**
     * Option indices 0, 1 and 2 follow this name order and must match the branches in c, so
     * reorder both together.
     */
    private val options: m_2.b_2 = m_2.b_2.a("noticeType", "channelName", "liveMicInfo")

    /**
     * One adapter serves both noticeType and channelName because both are String?.
     */
    private val stringAdapter: h_2<String?> = moshi.g(String::class.java, emptySet(), "noticeType")

    private val liveMicInfoAdapter: h_2<LiveMicInfo?> = moshi.g(LiveMicInfo::class.java, emptySet(), "liveMicInfo")

    override fun c(reader: m_2): LiveConnectMicMessageBody {
        var noticeType: String? = null
        var channelName: String? = null
        var liveMicInfo: LiveMicInfo? = null
        reader.b()
        loop@ while (reader.n()) {
            when (reader.I0(options)) {
                -1 -> {
                    reader.a1()
                    reader.i1()
                }
                0 -> noticeType = stringAdapter.c(reader)
                1 -> channelName = stringAdapter.c(reader)
                2 -> liveMicInfo = liveMicInfoAdapter.c(reader)
            }
        }
        reader.f()
        return LiveConnectMicMessageBody(
            noticeType = noticeType,
            channelName = channelName,
            liveMicInfo = liveMicInfo
        )
    }

    override fun m(writer: t_2, value_: LiveConnectMicMessageBody?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.c()
        writer.c0("noticeType")
        stringAdapter.m(writer, value_.noticeType)
        writer.c0("channelName")
        stringAdapter.m(writer, value_.channelName)
        writer.c0("liveMicInfo")
        liveMicInfoAdapter.m(writer, value_.liveMicInfo)
        writer.r()
    }

    /**
     * Capacity 47 is 21 for "GeneratedJsonAdapter(", 25 for the class name and 1 for ')'.
     */
    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("LiveConnectMicMessageBody").append(')')
    }
}
