package io

/** The crash reporter as the app's classes receive it. */
interface CrashProxy
