/*
 * No-op helpers: each ignores its inputs and returns a constant (false or null) or the given
 * runnable unchanged, with no side effects.
 */
package app.stub

object Placeholders {

    @JvmStatic
    fun consume(value: Any?) {
    }

    @JvmStatic
    fun requireThrowable(value: Any?, throwable: Throwable) {
    }

    @JvmStatic
    fun isDisabled(): Boolean = false

    @JvmStatic
    fun passThroughRunnable(runnable: Runnable?, tag: String?): Runnable? = runnable

    @JvmStatic
    fun resolveNull(value: String?): Any? = null

    @JvmStatic
    fun findNullFor(key: Any?, value: String?): Any? = null
}
