// Stand-in for the Adivery SDK's banner view: an empty frame whose placement id is its tag. It
// loads through Adivery like any placement and, as nothing fills, stays empty.
package com.adivery.sdk

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdiveryBannerAdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    fun loadAd() {
        val placementId = tag?.toString() ?: return
        Adivery.load(context, placementId, "banner") { it.createBanner(BannerSize.BANNER) {} }
    }
}
