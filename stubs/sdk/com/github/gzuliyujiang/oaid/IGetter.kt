// Stand-in for the callback of the OAID library (com.github.gzuliyujiang:oaid), which no
// registry serves. Only the members DeviceIDManager implements.
package com.github.gzuliyujiang.oaid

interface IGetter {
    fun onOAIDGetComplete(result: String)
    fun onOAIDGetError(error: Exception?)
}
