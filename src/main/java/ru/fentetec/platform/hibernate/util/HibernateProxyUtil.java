/*
 * Static helpers for JDK dynamic proxies. getInvocationHandler returns a proxy's handler, or the
 * object itself for a non-proxy. isResultSetNotValid matches one exact exception message and
 * prints the stack trace of any other.
 */
package ru.fentetec.platform.hibernate.util;

import java.lang.reflect.Proxy;

public class HibernateProxyUtil {

	@SuppressWarnings("unchecked")
	public static <T> T getInvocationHandler(Class<T> cls, Object proxy) {
		if (Proxy.isProxyClass(proxy.getClass())) {
			return (T) Proxy.getInvocationHandler(proxy);
		}
		else {
			return (T) proxy;
		}
	}

	public static boolean isResultSetNotValid(Exception e) {
		if ("proxy handle is no longer valid".equals(e.getMessage())) {
			return true;
		} else {
			e.printStackTrace();
			return false;
		}
	}
}
