// Stand-in for the Adivery SDK's logger: writes to the Android log.
package com.adivery.sdk

import android.util.Log

class Logger {
    fun debug(message: String) {
        Log.d("Adivery", message)
    }

    fun info(message: String) {
        Log.i("Adivery", message)
    }

    companion object {
        val instance = Logger()
    }
}
