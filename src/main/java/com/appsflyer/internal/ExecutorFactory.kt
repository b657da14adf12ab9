/*
 * Builds executors for SDK work: one shared single-thread executor for mediation network tasks,
 * and factories that make a new pool on each call.
 */
package com.appsflyer.internal

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.TimeUnit

/**
 * The first mediationNetworkExecutor call creates the thread, and later calls reuse it.
 */
private val lazyMediationNetworkExecutor = lazy { Executors.newSingleThreadExecutor() }

fun createCachedExecutor(): ExecutorService {
    // A SynchronousQueue stores no tasks, so each submission goes straight to a thread.
    val executor = SdkThreadPoolExecutor(1, 4, 30L, TimeUnit.SECONDS, SynchronousQueue())
    // Lets even the core thread end after 30 idle seconds.
    executor.allowCoreThreadTimeOut(true)
    return executor
}

fun mediationNetworkExecutor(): ExecutorService = lazyMediationNetworkExecutor.value
fun createScheduledExecutor(): ScheduledExecutorService = Executors.newScheduledThreadPool(1)
fun createSingleThreadScheduledExecutor(): ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor()
