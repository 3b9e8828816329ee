package app.util;

import android.content.Intent;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Extras holder for extras bundle.
 */
public class ExtrasHolder implements Serializable {

    /**
     * Extra key used to identify the {@code ExtrasHolder} in an intent.
     * @see #attachTo(Intent)
     */
    public static final String EXTRA_KEY = com.welririx.easyclick.StringDecryptor.decrypt("");

    /**
     * The shared static counter is an atomic incremental for simplicity.
     */
    private static AtomicInteger nextId = new AtomicInteger(-1);

    /**
     * Shared static registry of holder contents keyed on unique
     * instance identifiers.
     */
    private static SparseArray<Map<String, Object>>
        bundleRegistry = new SparseArray<>();

    /**
     * The underlying map where all {@code <String, Object>} entries
     * are stored.
     *
     * @see #bundleRegistry
     */
    private Map<String, Object> mMap;

    /**
     * The unique instance identifier.
     *
     * @see #bundleRegistry
     */
    private int mId;

    /**
     * Private constructor registers itself with the static
     * content registry.
     */
    private ExtrasHolder() {
        mMap = new HashMap<>();
        mId = nextId.incrementAndGet();
        bundleRegistry.put(mId, mMap);
    }

    /**
     * Builds and returns a new instance of {@link ExtrasHolder}.
     * @return The newly created instance.
     */
    public static ExtrasHolder create() {
        return new ExtrasHolder();
    }

    /**
     * Puts the identifier of this {@link ExtrasHolder} into the
     * specified {@link Intent}.
     *
     * @param intent The {@link Intent} to attach to.
     * @return The original intent with the attached identifier.
     */
    public Intent attachTo(Intent intent) {
        intent.putExtra(EXTRA_KEY, mId);
        return intent;
    }

}
