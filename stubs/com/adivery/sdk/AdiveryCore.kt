// Stand-in for the Adivery SDK's core: what AdapterBase reads of it.
package com.adivery.sdk

import android.app.Application

class AdiveryCore(private val application: Application) {
    fun getApplication(): Application = application
}
