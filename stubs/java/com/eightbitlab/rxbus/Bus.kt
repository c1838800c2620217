package com.eightbitlab.rxbus

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subscriptions.CompositeSubscription

/**
 * Stand-in for the RxBus library: an app-wide event bus on an RxJava 1 PublishSubject. Events
 * sent reach every subscription alive at that moment; subscriptions registered for a subscriber
 * end together on [unregister].
 */
object Bus {

    val bus: SerializedSubject<Any, Any> = PublishSubject.create<Any>().toSerialized()

    private val subscriptions = HashMap<Any, CompositeSubscription>()

    fun send(event: Any) {
        bus.onNext(event)
    }

    inline fun <reified T : Any> observe(): Observable<T> = bus.ofType(T::class.java)

    fun unregister(subscriber: Any) {
        val composite = synchronized(subscriptions) { subscriptions.remove(subscriber) }
        composite?.unsubscribe()
    }

    internal fun register(subscriber: Any, subscription: Subscription) {
        synchronized(subscriptions) {
            subscriptions.getOrPut(subscriber) { CompositeSubscription() }.add(subscription)
        }
    }
}

/** Ties this subscription to [subscriber], so that Bus.unregister(subscriber) ends it. */
fun Subscription.registerInBus(subscriber: Any) {
    Bus.register(subscriber, this)
}
