// Stand-in for the Adivery SDK's future: a CompletableFuture whose chained stages stay AsyncFutures.
package com.adivery.sdk

import java.util.concurrent.CompletableFuture
import java.util.function.Consumer
import java.util.function.Supplier

class AsyncFuture<T> : CompletableFuture<T>() {
    override fun <U> newIncompleteFuture(): CompletableFuture<U> = AsyncFuture()

    override fun completeAsync(supplier: Supplier<out T?>): AsyncFuture<T> =
        super.completeAsync(supplier) as AsyncFuture<T>

    override fun thenAccept(action: Consumer<in T>): AsyncFuture<Void> =
        super.thenAccept(action) as AsyncFuture<Void>

    companion object {
        fun runAsync(action: () -> Unit): AsyncFuture<Void> =
            AsyncFuture<Void>().completeAsync { action(); null }
    }
}
