package com.velvovik.gradleplugin

/**
 * Marks an adapter that is still in beta.
 */
@MustBeDocumented
annotation class BetaAdapter
