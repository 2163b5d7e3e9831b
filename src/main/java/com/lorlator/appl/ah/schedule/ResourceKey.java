package com.lorlator.appl.ah.schedule;

import com.google.common.base.Function;

import java.util.Objects;

/**
 * A resource of the schedule (facility, instructor, training resource) by type and id, with the label
 * it is shown with and whether the user may see it.
 */
public class ResourceKey {

	public static final Function<ResourceKey, ResourceType> TYPE_FUNCTION = new Function<ResourceKey, ResourceType>() {
		@Override
		public ResourceType apply(ResourceKey key) {
			return key.getType();
		}
	};

	public static final Function<ResourceKey, String> ID_FUNCTION = new Function<ResourceKey, String>() {
		@Override
		public String apply(ResourceKey key) {
			return key.getId();
		}
	};

	private final String id;
	private final ResourceType type;
	private String label;
	private boolean contained;

	public ResourceKey(String id, ResourceType type) {
		this.id = id;
		this.type = type;
	}

	/** Turns ids into keys of the given type. */
	public static Function<String, ResourceKey> keyFunction(final ResourceType type) {
		return new Function<String, ResourceKey>() {
			@Override
			public ResourceKey apply(String id) {
				return new ResourceKey(id, type);
			}
		};
	}

	public String getId() {
		return id;
	}

	public ResourceType getType() {
		return type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isContained() {
		return contained;
	}

	public void setContained(boolean contained) {
		this.contained = contained;
	}

	@Override
	public boolean equals(Object o) {
		// Equality uses only id and type. Label and contained can change, so they stay out of
		// equals and hashCode, and changing them never moves a key within a hash set or map.
		return o instanceof ResourceKey && Objects.equals(id, ((ResourceKey) o).id) && type == ((ResourceKey) o).type;
	}

	@Override
	public int hashCode() {
		return Objects.hash(id, type);
	}
}
