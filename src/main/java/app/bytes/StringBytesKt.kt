package app.bytes

// Each char is truncated to its low byte.
fun toBytes(strings: Array<String>): ByteArray {
  // Size is the total char count, so each char gets one byte.
  val result = ByteArray(strings.sumBy {
    it.length
  })

  var pos = 0
  for (str in strings) {
    val max = str.length - 1
    for (i in 0..max) {
      val index = pos++
      result[index] = str[i].toByte()
    }
  }

  return result
}
