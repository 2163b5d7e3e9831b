package com.lorlator.html;

import com.lorlator.view.ElementSequence;

import org.apache.ecs.Element;

/** The elements written one after another with the separator between each two. */
public class IterableElementSequence extends ElementSequence {

  public IterableElementSequence(String separator, Iterable<Element> elements) {
    boolean first = true;
    for (final Element element : elements) {
      // The separator goes only between elements, never first or last; a null separator joins them
      // directly.
      if (!first && separator != null) {
        addElement(separator);
      }
      addElement(element);
      first = false;
    }
  }
}
