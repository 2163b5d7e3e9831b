package com.lorlator.appl.ah.schedule;

public class ResourceKey {

  public static final Object TYPE_FUNCTION = null; // FIXME
  public static final Object ID_FUNCTION = null; // FIXME
  private boolean contained = false;
  private String label;
  private String type;
  private String id;
  private String resourceId;

  public ResourceKey(String resourceId, ResourceType type) {
    this.resourceId = resourceId;
    this.type = type;
  }

  public ResourceKey() {
  }

  public boolean isContained() {
    return contained;
  }

  public void setContained(boolean contained) {
    this.contained = contained;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public String getType() {
    return type;
  }

  public String getId() {
    return id;
  }

  public static Object keyFunction(ResourceType arg0) {
    // LOGIC appl/ah/schedule/ScheduleBuilder.java:497: FluentIterable.from(facilityIds).filter(Predicates.not(Predicates.in(Arrays.asList(Facility.reservedIds()))
  }
}
