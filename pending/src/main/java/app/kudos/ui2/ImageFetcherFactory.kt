/*
 * Implements h_2: each call returns a new r_2 built from result.a and the given options.
 */
package app.kudos.ui2

import bb.l_2
import ra.i_2
import ta.h_2
import ta.r_2
import app.cache.n_2

object ImageFetcherFactory : h_2 {

    override fun a(result: n_2, options: l_2, imageLoader: i_2): ta.i_2 {
        return r_2(result.a, options)
    }
}
