package com.evdanex.qiyou.stub

/**
 * RC4 as the version reply needs it: the stand-in sends its hosts encrypted with the app's key,
 * hex-encoded, for the app's util.RC4 to decrypt.
 */
object RC4Cipher {
    fun encrypt(text: String, key: String): String {
        val s = IntArray(256) { it }
        val k = key.toByteArray(Charsets.UTF_8)
        var j = 0
        for (i in 0 until 256) {
            j = (j + s[i] + (k[i % k.size].toInt() and 0xff)) and 0xff
            val t = s[i]; s[i] = s[j]; s[j] = t
        }
        var i = 0
        j = 0
        return text.toByteArray(Charsets.UTF_8).joinToString("") { b ->
            i = (i + 1) and 0xff
            j = (j + s[i]) and 0xff
            val t = s[i]; s[i] = s[j]; s[j] = t
            "%02x".format((b.toInt() xor s[(s[i] + s[j]) and 0xff]) and 0xff)
        }
    }
}
