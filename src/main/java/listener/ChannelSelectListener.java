/*
 * Callback with one method; implementers receive the chosen channel's name and its index.
 */
package listener;

/**
 * A channel tab picked in the schedule's channel list, with its position in that list.
 */
public interface ChannelSelectListener {
    void onChannelSelected(String channel, int position);
}
