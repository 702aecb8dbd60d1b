/*
 * Immutable holder of one package name, fixed at construction and read through its getter.
 */
package com.prisario.appwall;

/**
 * The gift promoted in the app's own navigation; the gift list treats its package as installed.
 */
public final class NavGift {
	private final String packageName;

	public NavGift(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}
}
