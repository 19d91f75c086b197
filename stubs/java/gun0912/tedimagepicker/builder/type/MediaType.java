// Stand-in for TedImagePicker's MediaType (library not served).
package gun0912.tedimagepicker.builder.type;

public enum MediaType { IMAGE }
