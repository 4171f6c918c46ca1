/*
 * Exposes the package's push-receive permission name as a string constant.
 */
package com.evmelor.xmtq.mi;

public final class Manifest {
	 public static final class permission {
		  public static final String MIPUSH_RECEIVE="com.evmelor.xmtq.mi.permission.MIPUSH_RECEIVE";
	 }
}
