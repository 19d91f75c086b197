/*
 * Callback with one method that carries only the index; implementers look up the item themselves.
 */
package listener;

/**
 * Click on the item at a list position, passed from the adapters to their screens and dialogs.
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
