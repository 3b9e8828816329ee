package app.util;

public class IdentityMap<K, V> {
	private final int mask;
	private final Entry<K, V>[] buckets;
	
	public IdentityMap() {
		this(8192);
	}
	
	public IdentityMap(int capacity) {
		this.mask = capacity - 1;
		this.buckets = new Entry[capacity];
	}
	
	// Scans every bucket for a Class key with the given name.
	public Class findClass(String className) {
		Entry<K, V>[] table = this.buckets;
		int i = 0;
		Entry<K, V> entry;
		while(i < table.length) {
			entry = table[i];
			if(entry != null) {
				Entry<K, V> head = entry;
				while(head != null) {
					Object key = head.key;
					if(key instanceof Class) {
						Class<?> cls = (Class<?>) key;
						if(cls.getName().equals(className)) return cls;
					}
					head = head.next;
				}
			}
			++i;
		}
		return null;
	}
	
	public final V get(K key) {
		Entry<K, V> entry = this.buckets[System.identityHashCode(key) & this.mask];
		while(entry != null) {
			if(key == entry.key) return entry.value;
			entry = entry.next;
		}
		return null;
	}
	
	// Returns true when an existing key was updated, false when a new entry was added.
	public boolean put(K key, V value) {
		int hash = System.identityHashCode(key);
		int bucket = this.mask & hash;
		Entry<K, V> entry = this.buckets[bucket];
		while(entry != null) {
			if(key == entry.key) {
				entry.value = value;
				return true;
			}
			entry = entry.next;
		}
		entry = new Entry<K, V>(key, value, hash, this.buckets[bucket]);
		this.buckets[bucket] = entry;
		return false;
	}

	protected static final class Entry<K, V> {
		public final K key;
		public V value;
		public final Entry<K, V> next;
		public final int hash;
		
		public Entry(K key, V value, int hash, Entry<K, V> next) {
			this.key = key;
			this.value = value;
			this.next = next;
			this.hash = hash;
		}
	}
}
