package mivivik.qa.common.util;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Properties whose keySet gives the keys in the order they were first put.
 */
public class OrderedProperties extends java.util.Properties {
	private static final long serialVersionUID = 2605962389470389361L;

	private final Set<Object> orderedKeys = new LinkedHashSet<Object>();

	@Override
	public synchronized Object put(Object key, Object value) {
		orderedKeys.add(key);
		return super.put(key, value);
	}

	// Properties.putAll bypasses put, so each entry is put here.
	@Override
	public synchronized void putAll(Map<?, ?> t) {
		for (Map.Entry<?, ?> e : t.entrySet())
			put(e.getKey(), e.getValue());
	}

	@Override
	public synchronized Set<Object> keySet() {
		return Collections.unmodifiableSet(new LinkedHashSet<Object>(orderedKeys));
	}
}
