/*
 * Decrypts text with RC4. decrypt turns the hex string into bytes, and crypt builds the cipher
 * state from the key and XORs each byte with the keystream. The result is read as UTF-8.
 * Encrypting and decrypting are the same operation in crypt.
 */
package com.evdanex.qiyou.util

/**
 * RC4 解密。密文为 RC4 输出的十六进制串（大小写均可），密钥和明文都按 UTF-8 处理，
 * 例如服务器下发的接口地址：hex(RC4(UTF-8 明文, UTF-8 密钥))。
 */
object RC4 {

    /** 解出明文；data 不是合法的十六进制串时抛 IllegalArgumentException */
    fun decrypt(data: String, key: String): String {
        val hex = data.trim()
        // Odd-length input is rejected, since each byte needs two hex digits.
        require(hex.length % 2 == 0) { "not hex: $data" }
        val bytes = ByteArray(hex.length / 2) { i ->
            val high = Character.digit(hex[i * 2], 16)
            val low = Character.digit(hex[i * 2 + 1], 16)
            // Character.digit returns -1 for a non-hex character, which fails here; "3f" gives
            // high 3 and low 15, so the byte is 0x3f.
            require(high >= 0 && low >= 0) { "not hex: $data" }
            ((high shl 4) or low).toByte()
        }
        return String(crypt(bytes, key.toByteArray(Charsets.UTF_8)), Charsets.UTF_8)
    }

    private fun crypt(input: ByteArray, key: ByteArray): ByteArray {
        val s = IntArray(256) { it }
        var j = 0
        for (i in 0 until 256) {
            // Key scheduling repeats the key bytes in a cycle, each read as 0..255. The key must
            // not be empty, because i % key.size would then divide by zero.
            j = (j + s[i] + (key[i % key.size].toInt() and 0xff)) and 0xff
            val t = s[i]; s[i] = s[j]; s[j] = t
        }
        var i = 0
        j = 0
        // Keystream generation restarts i and j at 0 but keeps the shuffled s; each step swaps two
        // entries and then XORs the input byte with s[(s[i] + s[j]) and 0xff].
        return ByteArray(input.size) { n ->
            i = (i + 1) and 0xff
            j = (j + s[i]) and 0xff
            val t = s[i]; s[i] = s[j]; s[j] = t
            (input[n].toInt() xor s[(s[i] + s[j]) and 0xff]).toByte()
        }
    }
}
