/*
 * Wraps a library name and version as a component contributed into the LibraryVersion set that
 * LibraryUserAgent collects.
 */
package libraryversion;

import com.google.firebase.components.Component;

public class LibraryVersionRegistrar {
	public LibraryVersionRegistrar() {
	}

	public static Component<?> createComponent(String libraryName, String version) {
		return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
	}
}
