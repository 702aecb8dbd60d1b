/*
 * Keeps one object per class name, built by reflection, in a static map; release clears it, so
 * later lookups build fresh objects.
 */
package com.lb.library;

import java.util.HashMap;
import java.util.Map;

public class SingleInstance {

	private static final Map<String, Object> CONTAINER_MAP = new HashMap<String, Object>();

	/**
	 * 释放
	 */
	public static void release() {
		CONTAINER_MAP.clear();
	}

	/**
	 * 获取单例
	 * @param className 类名
	 * @return	单例对象
	 */
	public static Object getInstance(String className) {
		Object handler = CONTAINER_MAP.get(className);
		if (handler == null) {
			try {
				Class<?> clazz = Class.forName(className);
				handler = clazz.newInstance();
				CONTAINER_MAP.put(className, handler);
			} catch (Exception e) {
				// Failure caches nothing and returns null, so the next call tries again.
				e.printStackTrace();
			}
		}
		return handler;
	}
}
