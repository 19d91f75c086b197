/*
 * Singleton factory that the component framework calls to build a LibraryUserAgent from the
 * container's LibraryVersion set plus the shared registry.
 */
package libraryversion;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class LibraryVersionFactory implements ComponentFactory {
	private static final LibraryVersionFactory instance = new LibraryVersionFactory();

	private LibraryVersionFactory() {
	}

	public static ComponentFactory getInstance() {
		return instance;
	}

	@Override
	public Object create(ComponentContainer container) {
		return new LibraryUserAgent(container.setOf(LibraryVersion.class), LibraryVersionRegistry.getInstance());
	}
}
