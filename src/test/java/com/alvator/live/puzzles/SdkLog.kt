package com.alvator.live.puzzles

import org.robolectric.shadows.ShadowLog

/** What the stand-in SDK that logs under tag has recorded as sent, in order. */
fun sent(tag: String): List<String> = ShadowLog.getLogsForTag(tag).map { it.msg }

/** The names of the events the stand-in SDK that logs under tag has recorded. */
fun sentNames(tag: String): List<String> = sent(tag).map { it.substringBefore(' ') }
