/*
 * Abstract name-and-version pair; create builds the LibraryVersionValue implementation, which
 * rejects null fields.
 */
package libraryversion;

abstract class LibraryVersion {

  static LibraryVersion create(String libraryName, String version) {
    return new LibraryVersionValue(libraryName, version);
  }

  public abstract String libraryName();

  public abstract String version();
}
