/*
 * Immutable LibraryVersion holding a library name and a version, both required non-null, with
 * value-based equality.
 */
package libraryversion;

final class LibraryVersionValue extends LibraryVersion {
	private final String libraryName;
	private final String version;

	LibraryVersionValue(String libraryName, String version) {
		// The null checks run in field order, so a null libraryName is reported before version is
		// examined.
		if (libraryName == null) {
			throw new NullPointerException("Null libraryName");
		} else {
			this.libraryName = libraryName;
			if (version == null) {
				throw new NullPointerException("Null version");
			} else {
				this.version = version;
			}
		}
	}

	@Override
	public String libraryName() {
		return this.libraryName;
	}

	@Override
	public String version() {
		return this.version;
	}

	@Override
	public boolean equals(Object o) {
		boolean result = true;
		if (o == this) {
			return true;
		} else {
			// Equality holds with any LibraryVersion implementation whose name and version strings
			// both match.
			if (o instanceof LibraryVersion) {
				LibraryVersion other = (LibraryVersion)o;
				if (this.libraryName.equals(other.libraryName()) && this.version.equals(other.version())) {
					return result;
				}
			}

			result = false;
			return result;
		}
	}

	@Override
	public int hashCode() {
		// Multiplication binds tighter than XOR, giving ((name hash ^ 1000003) * 1000003) ^
		// version hash with int overflow wrapping; equal values share a hash.
		return (this.libraryName.hashCode() ^ 1000003) * 1000003 ^ this.version.hashCode();
	}

	@Override
	public String toString() {
		String name = this.libraryName;
		String ver = this.version;
		// The capacity is only a size hint; the output looks like "LibraryVersion{libraryName=a,
		// version=1.0}".
		StringBuilder builder = new StringBuilder(81 + String.valueOf(name).length() + String.valueOf(ver).length());
		builder.append("LibraryVersion{libraryName=");
		builder.append(name);
		builder.append(", version=");
		builder.append(ver);
		builder.append("}");
		return builder.toString();
	}
}
