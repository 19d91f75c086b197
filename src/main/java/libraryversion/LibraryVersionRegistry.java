/*
 * Process-wide holder of extra LibraryVersion entries, created lazily by getInstance with
 * double-checked locking. The volatile field makes a constructed instance visible to other
 * threads.
 */
package libraryversion;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LibraryVersionRegistry {

	private final Set<LibraryVersion> versions = new HashSet<>();

	private volatile static LibraryVersionRegistry instance;

	LibraryVersionRegistry() {
	}

	public static LibraryVersionRegistry getInstance() {
		LibraryVersionRegistry registry = instance;
		if (registry == null) {
			synchronized(LibraryVersionRegistry.class) {
				registry = instance;
				if (registry == null) {
					registry = new LibraryVersionRegistry();
					instance = registry;
				}
			}
		}

		return registry;
	}

	Set<LibraryVersion> getVersions() {
		synchronized(this.versions) {
			// Returns a read-only view backed by the live set, so the view reflects later
			// additions to it.
			return Collections.unmodifiableSet(this.versions);
		}
	}
}
