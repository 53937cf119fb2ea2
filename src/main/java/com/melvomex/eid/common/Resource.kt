package com.melvomex.eid.common

/**
 * State of one request as the screens observe it; UnState is the reset value that no screen acts
 * on.
 */
abstract class Resource<out T> {
    /**
     * With out-variance, Error, Loading and UnState, typed Nothing, serve as any Resource<T>.
     */
    class Success<out T>(val data: T) : Resource<T>()
    class Error(val message: String?) : Resource<Nothing>()
    object Loading : Resource<Nothing>()
    object UnState : Resource<Nothing>()
}
