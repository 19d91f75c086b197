/*
 * Holds one process-wide set of blocked login keys. The first getInstance loads the set from
 * ConfigPrefs. block then writes a key there and posts a fresh copy of the whole stored set.
 * Observers always receive a new set object, never one changed in place.
 */
package block;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import java.util.HashSet;
import java.util.Set;

import app.prefs.ConfigPrefs;

/**
 * The login keys of the users this device has blocked, kept in ConfigPrefs' BlockUserLoginKey set
 * and offered as LiveData, so every board and comment screen alive hides a user as soon as he is
 * blocked on any of them.
 */
public final class BlockManager {

    private static BlockManager instance;

    private final Context context;

    public final MutableLiveData<Set<String>> blockedIds = new MutableLiveData<>();
    /**
     * The same LiveData object under a second name, so observing either gets the same updates.
     */
    public final MutableLiveData<Set<String>> blockedSet = blockedIds;

    private BlockManager(Context context) {
        // Only the application context is kept, so the singleton holds no screen. setValue below
        // must run on the main thread, so the first getInstance has to be called there.
        this.context = context.getApplicationContext();
        blockedIds.setValue(new HashSet<>(ConfigPrefs.getBlockUserLoginKeys(this.context)));
    }

    public static synchronized BlockManager getInstance(Context context) {
        if (instance == null) {
            instance = new BlockManager(context);
        }
        return instance;
    }

    public static BlockManager get(Context context) {
        return getInstance(context);
    }

    /**
     * Stores the user's login key and tells the observers the new set.
     */
    public void block(String loginKey) {
        ConfigPrefs.addBlockUserLoginKey(context, loginKey);
        // postValue lets block run on any thread; observers get the value later, on the main
        // thread. The set is reread from storage, so blocking a key twice leaves it unchanged.
        blockedIds.postValue(new HashSet<>(ConfigPrefs.getBlockUserLoginKeys(context)));
    }

    public void addBlock(String loginKey) {
        block(loginKey);
    }
}
