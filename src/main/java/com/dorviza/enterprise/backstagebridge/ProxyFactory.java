/*
 * Creates and caches one proxy object per class, built reflectively through a single-String
 * constructor given "localhost". It closes cached proxies by removing them and calling their
 * CancelConnection method. The string overloads resolve a class name and delegate to the Class
 * overloads, which are synchronized on ProxyFactory. It also holds a shared RepositoryCaller,
 * created as a WCCaller on first use unless one was set.
 */
package com.dorviza.enterprise.backstagebridge;

import com.dorviza.enterprise.RepositoryCaller.RepositoryCaller;
import com.dorviza.enterprise.WCCaller.WCCaller;

import java.lang.reflect.Constructor;
import java.rmi.RemoteException;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class ProxyFactory {
	
	static RepositoryCaller handler;

    private static final Logger logger = Logger.getLogger(ProxyFactory.class);

	/**
	 * Keyed by class name, so repeated requests for the same class return the same instance until
	 * closeProxy removes it.
	 */
	private static Hashtable iProxyCache = new Hashtable();
	
	public static Object getProxy(String name) throws RemoteException {

		try {
			return getProxy(Class.forName(name));
		} catch (Exception e) {
			// Other failures, such as an unknown class name, are wrapped in a RemoteException.
			if (e instanceof RemoteException)
				throw (RemoteException)e;
			throw new RemoteException("Unable to create proxy " + name, e);
		}
	}

	public synchronized static Object getProxy(Class clazz) throws RemoteException {

		try {

			if (iProxyCache.containsKey(clazz.getName())) {

				return iProxyCache.get(clazz.getName());
			}

			Constructor constructor = clazz.getConstructor(new Class[] { String.class });	    
			Object proxy = constructor.newInstance(new Object[] { "localhost" });

			if (proxy == null) {
				throw new RemoteException("Unable to create an instance from " + clazz);
			}
			iProxyCache.put(clazz.getName(), proxy);

			return proxy;
			
		} catch (Exception e) {
			if (e instanceof RemoteException)
				throw (RemoteException)e;
			throw new RemoteException("Unable to create proxy " + clazz, e);
		} 
	}

	// Close the network connection used for the proxy
	public static void closeProxy(String name) throws RemoteException {

		try {			
			// Unlike getProxy, failures here are only logged, so closing an unknown name does not
			// throw.
			closeProxy(Class.forName(name));
		} catch (Exception e) {
			logger.warn("Unable to close proxy ", e);
		}
	}	
	
	public synchronized static void closeProxy(Class clazz) throws RemoteException {

		try {

			Object proxy = iProxyCache.remove(clazz.getName());

			// A class with no cached proxy is a no-op.
			if (proxy == null)
				return;

			try {
				// The method is looked up by name with no arguments; a proxy without it is still
				// removed from the cache.
				proxy.getClass().getMethod("CancelConnection").invoke(proxy);
			} catch (Exception e) {
				// failures while cancelling the connection are ignored
			}
		} catch (Exception e) {
			logger.warn("Unable to close proxy ", e);
		}
	}

	public static RepositoryCaller getHandler() {
		if (handler == null) handler = new WCCaller();
		return handler;
	}

	public static void setHandler(RepositoryCaller handler) {
		ProxyFactory.handler = handler;
	}

	
}
