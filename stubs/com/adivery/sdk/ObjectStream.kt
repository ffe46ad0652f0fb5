// Stand-in for the Adivery SDK's object stream: holds at most one fetched object until it is
// consumed, then fetches the next when autoFill is set.
package com.adivery.sdk

abstract class ObjectStream<T, C>(private val autoFill: Boolean) {
    private var item: T? = null
    private var running = false

    fun start() {
        running = true
        fetch()
    }

    fun stop() {
        running = false
        item = null
        cleanup()
    }

    fun getObject(): T? = item

    protected fun offer(value: T) {
        if (running) item = value
    }

    protected fun onFetchFailed() {
        item = null
    }

    fun show(context: C) {
        if (!isConsumable()) return onConsumeFailed("nothing to show")
        consume(context) {
            item = null
            onReset()
            if (autoFill && running) fetch()
        }
    }

    protected abstract fun consume(context: C, function: () -> Unit)
    protected abstract fun fetch(): AsyncFuture<Void>
    protected abstract fun onConsumeFailed(reason: String)
    protected abstract fun cleanup(): AsyncFuture<Void>
    abstract fun isConsumable(): Boolean
    protected abstract fun onReset()
}
