package com.prisario.push.scheduler;

/**
 * API 24 and up: the same repeating alarm; the receiver is started by an explicit intent, which
 * the background limits of newer versions allow.
 */
public class NougatStrategy extends LegacyStrategy {
}
