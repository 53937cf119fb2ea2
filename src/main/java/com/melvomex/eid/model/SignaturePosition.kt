/*
 * Rectangle given by origin, width and height, tied to a page number.
 */
package com.melvomex.eid.model

data class SignaturePosition(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
    val page: Int
)
