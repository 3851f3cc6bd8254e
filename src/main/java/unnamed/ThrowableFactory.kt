/*
 * Wraps a throwable in a new throwable built by a reflected constructor, returning null instead of
 * failing when construction or the cast throws.
 */
package unnamed

import java.lang.reflect.Constructor

// Creates a copy of a throwable through a reflected constructor; length selects the constructor's parameter shape.
class ThrowableFactory(private val length: Int, private val constructorRef: Any?) : Function1<Throwable, Throwable?> {
    override fun invoke(throwable: Throwable): Throwable? {
        val constructor = constructorRef as Constructor<*>
        return when (length) {
            0 -> runCatching { constructor.newInstance(throwable.message, throwable) as Throwable }.getOrNull()
            1 -> runCatching { constructor.newInstance(throwable) as Throwable }.getOrNull()
            // Shapes 2 and 3 have no cause parameter, so the original throwable is attached with
            // initCause after construction.
            2 -> runCatching { (constructor.newInstance(throwable.message) as Throwable).apply { initCause(throwable) } }.getOrNull()
            3 -> runCatching { (constructor.newInstance() as Throwable).apply { initCause(throwable) } }.getOrNull()
            else -> throw NullPointerException()
        }
    }
}
