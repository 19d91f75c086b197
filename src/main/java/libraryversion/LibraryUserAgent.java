/*
 * Builds a user-agent string from name/version pairs contributed into the component container's
 * LibraryVersion set, plus any held in the shared LibraryVersionRegistry.
 */
package libraryversion;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import com.google.firebase.platforminfo.UserAgentPublisher;

import java.util.Iterator;
import java.util.Set;

public class LibraryUserAgent implements UserAgentPublisher {

	private final String userAgent;
	private final LibraryVersionRegistry libraryVersions;

	LibraryUserAgent(Set<LibraryVersion> versions, LibraryVersionRegistry registry) {
		// The container set is formatted once here, while the registry is read again on every
		// getUserAgent call.
		this.userAgent = formatVersions(versions);
		this.libraryVersions = registry;
	}

	public static Component<UserAgentPublisher> getComponent() {
		return Component.builder(UserAgentPublisher.class)
				.add(Dependency.setOf(LibraryVersion.class))
				.factory(LibraryVersionFactory.getInstance())
				.build();
	}

	/**
	 * Joins the versions as "name/version" entries separated by spaces.
	 */
	private static String formatVersions(Set<LibraryVersion> versions) {
		// Example: entries a 1.0 and b 2.0 give "a/1.0 b/2.0"; order follows the set's iterator,
		// and an empty set gives "".
		StringBuilder builder = new StringBuilder();
		Iterator<LibraryVersion> iterator = versions.iterator();

		while(iterator.hasNext()) {
			LibraryVersion version = iterator.next();
			builder.append(version.libraryName()).append('/').append(version.version());
			if (iterator.hasNext()) {
				builder.append(' ');
			}
		}

		return builder.toString();
	}

	@Override
	public String getUserAgent() {
		// Registry entries are appended after the fixed part with one space, so "a/1.0" and "c/3"
		// give "a/1.0 c/3".
		if (this.libraryVersions.getVersions().isEmpty()) {
			return this.userAgent;
		} else {
			String base = this.userAgent;
			String registered = formatVersions(this.libraryVersions.getVersions());
			StringBuilder builder = new StringBuilder(1 + String.valueOf(base).length() + registered.length());
			builder.append(base);
			builder.append(' ');
			builder.append(registered);
			return builder.toString();
		}
	}
}
