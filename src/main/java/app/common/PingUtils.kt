/*
 * Runs the system ping command and gathers its standard output and error into one report string,
 * logging each line as it arrives and then the whole report. ping blocks its caller until both
 * output streams end and the process is destroyed. pingServers starts three pings in parallel on
 * the IO dispatcher inside one coroutine scope. Errors from launching or reading are caught and
 * end the report with a fail line instead of being thrown.
 */
package app.common

import android.annotation.SuppressLint
import androidx.annotation.WorkerThread
import app.logging.Logger
import com.blankj.utilcode.util.NetworkUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

object PingUtils {
    const val TAG = "tag_ping"

    /**
     * -s sets the payload size in bytes and -w the overall deadline in seconds, so the defaults
     * send 128-byte packets and stop after about 3 seconds.
     */
    @WorkerThread
    fun ping(host: String,
             packetSize: Int = 128,
             deadline: Long = 3): String {
        Logger.debug(TAG, "ping start: host=$host, packetSize=$packetSize, deadline=$deadline")

        val stringBuilder = StringBuilder()
        stringBuilder.append("ping start: host=$host, packetSize=$packetSize, deadline=$deadline")
        stringBuilder.append("\n")

        try {
            val process = Runtime.getRuntime().exec("ping -s $packetSize -w $deadline $host")
            // The child gets no input, so its stdin is closed at once.
            process.outputStream.close()
            val inputStringBuilder = StringBuilder()
            // Stdout and stderr are drained on separate threads so neither pipe can fill and stall
            // the process while the other is being read.
            val inputThread = thread {
                BufferedReader(InputStreamReader(process.inputStream)).use {
                    try {
                        while (true) {
                            val line = it.readLine() ?: break
                            Logger.debug(TAG, "ping $host, input line=$line")

                            inputStringBuilder.append(line)
                            inputStringBuilder.append("\n")
                        }
                    } catch (t: Throwable) {
                        Logger.error(TAG, "inputThread error", t)
                    }
                }
            }

            val errorStringBuilder = StringBuilder()
            val errorThread = thread {
                BufferedReader(InputStreamReader(process.errorStream)).use {
                    try {
                        while (true) {
                            val line = it.readLine() ?: break
                            Logger.debug(TAG, "ping $host, error line=$line")

                            errorStringBuilder.append(line)
                            errorStringBuilder.append("\n")
                        }
                    } catch (t: Throwable) {
                        Logger.error(TAG, "errorThread error", t)
                    }
                }
            }

            // Both readers must finish before their builders are read here; join makes their
            // appends visible, and each reader ends when the process closes its stream, which the
            // -w deadline bounds.
            inputThread.join()
            errorThread.join()
            process.destroy()

            // Blank sections are skipped, so a run with no stderr adds nothing for it.
            if (inputStringBuilder.isNotBlank()) {
                stringBuilder.append(inputStringBuilder).append("\n")
            }
            if (errorStringBuilder.isNotBlank()) {
                stringBuilder.append(errorStringBuilder).append("\n")
            }

            Logger.debug(TAG, "ping end: host=$host, packetSize=$packetSize, deadline=$deadline")
            stringBuilder.append("ping end: host=$host, packetSize=$packetSize, deadline=$deadline")
        } catch (t: Throwable) {
            Logger.error(TAG, "ping fail: host=$host, packetSize=$packetSize, deadline=$deadline", t)
            stringBuilder.append("ping fail: host=$host, packetSize=$packetSize, deadline=$deadline, t=${t.message}")
        }

        // The full report is logged at info level and flushed before it is returned.
        Logger.info(TAG, stringBuilder.toString())
        Logger.flush()

        return stringBuilder.toString()
    }

    @SuppressLint("MissingPermission")
    suspend fun pingServers(serverHost: String): String {
        return coroutineScope {
            Logger.info(TAG, "current network type: ${NetworkUtils.getNetworkType()}")

            val baiduDeferred = async(Dispatchers.IO) {
                ping("baidu.com")
            }
            val googleDeferred = async(Dispatchers.IO) {
                ping("google.com")
            }
            val serverDeferred = async(Dispatchers.IO) {
                ping(serverHost)
            }
            baiduDeferred.await()
            googleDeferred.await()
            serverDeferred.await()
        }
    }
}
