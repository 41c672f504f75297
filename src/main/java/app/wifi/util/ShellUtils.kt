package app.wifi.util

import java.util.regex.Pattern

object ShellUtils {
    /**
     * Runs cmd with args split on spaces and returns the first group of the first output line
     * matching regex; null when none matches or the command cannot run.
     */
    fun match(cmd: String, args: String, regex: String): String? {
        val pattern = Pattern.compile(regex)
        val command = listOf(cmd) + args.trim().split(Regex(" +")).filter { it.isNotEmpty() }
        return try {
            val process = ProcessBuilder(command).redirectErrorStream(true).start()
            process.inputStream.bufferedReader().useLines { lines ->
                lines.map { pattern.matcher(it) }.firstOrNull { it.matches() }?.group(1)
            }.also { process.destroy() }
        } catch (e: Exception) {
            null
        }
    }

    // "255.255.255.0" gives 24: the number of set bits of the dotted mask.
    fun parseMask(mask: String): Int =
        mask.split('.').sumOf { Integer.bitCount(it.toInt() and 255) }
}
