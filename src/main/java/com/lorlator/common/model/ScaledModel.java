package com.lorlator.common.model;

/** A model that carries a scale factor (1 when not set), e.g. for the size of what shows it. */
public abstract class ScaledModel {
  /**
   * The default of 1 leaves sizes as they are when no scale is set.
   */
  private float scale = 1f;

  protected ScaledModel() {
  }

  public float getScale() {
    return scale;
  }

  protected void setScale(float scale) {
    this.scale = scale;
  }
}
