/*
 * Holds a custom permission name string inside a nested permission class.
 */
package com.dalnoria;

public final class Manifest {
	public static final class permission {
		public static final String dalnoria = "getui.permission.GetuiService.com.dalnoria";
	}
}
