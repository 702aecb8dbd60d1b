package com.prisario.push.scheduler;

/**
 * API 21 to 23: the same repeating alarm as before 21.
 */
public class LollipopStrategy extends LegacyStrategy {
}
