// Stand-in for TedImagePicker's AlbumType (library not served).
package gun0912.tedimagepicker.builder.type;

public enum AlbumType { DROP_DOWN }
