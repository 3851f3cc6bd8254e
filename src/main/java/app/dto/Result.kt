/*
 * A call's outcome: Success with its data, or Failure with an Error.
 */
package app.dto

sealed class Result<out T> {
    class Success<out T>(@JvmField val data: T) : Result<T>()
    class Failure(@JvmField val error: Error) : Result<Nothing>()
}
