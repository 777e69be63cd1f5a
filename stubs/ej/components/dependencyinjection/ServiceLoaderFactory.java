// Stand-in for the platform library's ej.components.dependencyinjection.ServiceLoaderFactory.
package ej.components.dependencyinjection;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the service loader.
 */
public class ServiceLoaderFactory {

	private static final ServiceLoader LOADER = new ServiceLoader();

	/**
	 * Gets the service loader.
	 *
	 * @return the service loader.
	 */
	public static ServiceLoader getServiceLoader() {
		return LOADER;
	}

	/**
	 * Keeps one instance per service.
	 */
	public static class ServiceLoader {

		private final Map<Class<?>, Object> services = new HashMap<>();

		/**
		 * Gets the instance of a service, made from the default implementation on the first call.
		 *
		 * @param service
		 *            the service type
		 * @param defaultImplementation
		 *            the class to make
		 * @return the instance, or null if it can't be made.
		 */
		public synchronized <T> T getService(Class<T> service, Class<? extends T> defaultImplementation) {
			Object instance = this.services.get(service);
			if (instance == null) {
				try {
					instance = defaultImplementation.newInstance();
				} catch (ReflectiveOperationException e) {
					return null;
				}
				this.services.put(service, instance);
			}
			return service.cast(instance);
		}
	}
}
