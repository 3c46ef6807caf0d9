package com.dramevex.communication.utils

/**
 * Adapters call onBottomLoad when their last row is bound; a listener may implement either method.
 */
interface OnBottomReachedListener {

    fun onBottomReached(position: Int) {}

    fun onBottomLoad(pos: Int) = onBottomReached(pos)
}
