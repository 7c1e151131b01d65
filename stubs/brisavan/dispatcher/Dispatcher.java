// Stand-in replacement of the brisavan library, written from its callers in this program.
package brisavan.dispatcher;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each call on its listener proxy to every added listener, in the order they were added.
 */
public class Dispatcher {

	private List listeners = new CopyOnWriteArrayList();
	private Object proxy;

	public Dispatcher(final Class listenerInterface) {
		proxy = Proxy.newProxyInstance(listenerInterface.getClassLoader(), new Class[]{listenerInterface},
			new InvocationHandler() {
				public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
					// Object's own methods answer for the proxy itself.
					if(method.getDeclaringClass() == Object.class) {
						if(method.getName().equals("equals")) {
							return Boolean.valueOf(proxy == args[0]);
						}
						if(method.getName().equals("hashCode")) {
							return Integer.valueOf(System.identityHashCode(proxy));
						}
						return "Dispatcher of " + listenerInterface.getName();
					}
					for(Iterator i = listeners.iterator(); i.hasNext();) {
						try {
							method.invoke(i.next(), args);
						} catch(InvocationTargetException ex) {
							throw ex.getCause();
						}
					}
					return null;
				}
			});
	}

	/**
	 * An instance of the listener interface that calls every listener in turn.
	 */
	public Object getListenerProxy() {
		return proxy;
	}

	public void addListener(Object listener) {
		listeners.add(listener);
	}

	public void removeListener(Object listener) {
		listeners.remove(listener);
	}
}
