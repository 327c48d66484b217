package com.evdanex.qiyou.stub

/**
 * multipart/form-data for the stand-in: text parts go to the params, file parts to the files
 */
object Multipart {
    fun parse(body: ByteArray, boundary: String, params: MutableMap<String, String>, files: MutableMap<String, ByteArray>) {
        val text = String(body, Charsets.ISO_8859_1)
        text.split("--$boundary").forEach { part ->
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd < 0) return@forEach
            val headers = part.substring(0, headerEnd)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: return@forEach
            val content = part.substring(headerEnd + 4).removeSuffix("\r\n")
            val bytes = content.toByteArray(Charsets.ISO_8859_1)
            if (headers.contains("filename=")) {
                files[name] = bytes
                params[name + "_filename"] = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: ""
            } else {
                // Text parts are always read as UTF-8, whereas multipart/form-data lets a part's
                // own Content-Type name another charset; this parser ignores it.
                params[name] = String(bytes, Charsets.UTF_8)
            }
        }
    }
}
