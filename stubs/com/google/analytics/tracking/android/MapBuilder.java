// Stand-in for the analytics hit builder: it gathers an event's fields into a map.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> campos = new HashMap<String, String>();

	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.campos.put("category", category);
		builder.campos.put("action", action);
		builder.campos.put("label", label);
		builder.campos.put("value", value == null ? null : value.toString());
		return builder;
	}

	public Map<String, String> build() {
		return campos;
	}
}
