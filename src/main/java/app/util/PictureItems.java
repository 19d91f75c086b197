/*
 * A list of picked pictures, each entry holding either a picture's URI text or the add-button
 * marker; QnaActivity puts the add button first and appends each pick after it.
 */
package app.util;

import java.util.ArrayList;

/**
 * The pictures picked for a station or post, shown by GalleryAdapter. The first entry of the
 * dialogs' lists is the "add" button, which holds no picture.
 */
public class PictureItems extends ArrayList<PictureItems.PictureItem> {

    public static class PictureItem {
        private final String uri;
        /**
         * True only for the add-button entry, which senders skip when collecting URIs.
         */
        private final boolean addButton;

        public PictureItem(String uri, boolean isAddButton) {
            this.uri = uri;
            this.addButton = isAddButton;
        }

        /**
         * The picked picture's content URI as text; empty for the add button.
         */
        public String getUri() {
            return uri;
        }

        public boolean isAddButton() {
            return addButton;
        }
    }
}
