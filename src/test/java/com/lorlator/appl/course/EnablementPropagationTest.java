/*
 * Checks that enabling spreads from an enabled course node down to its dependent descendants. One
 * traversal with a ChildLinkingFilter links each enrollment to its parent and children. A second
 * traversal with an EnabledPropagationFilter then passes the enabled state downward over the same
 * tree. The traverse helper descends below a node only when the filter accepts it. The test
 * expects the non-dependent elective, and the dependent part below it, to stay disabled.
 */
package com.lorlator.appl.course;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lorlator.appl.enablement.EnabledState;
import com.lorlator.appl.transcript.NodeFilter;
import com.lorlator.tree.NodeEntry;

import java.util.List;

import org.junit.jupiter.api.Test;

class EnablementPropagationTest {

  @Test
  void anEnabledModuleEnablesItsDependentPartsDownTheTreeButNotIndependentOnes() {
    // Every node except the module starts disabled. The first argument marks whether a node
    // depends on the enablement above it, and only the elective is not dependent.
    CourseEnrollment lesson = enrollment(true, EnabledState.DISABLED);
    CourseEnrollment unit = enrollment(true, EnabledState.DISABLED);
    CourseEnrollment elective = enrollment(false, EnabledState.DISABLED);
    CourseEnrollment electivePart = enrollment(true, EnabledState.DISABLED);
    CourseEnrollment module = enrollment(true, EnabledState.ENABLED);
    NodeEntry<CourseEnrollment> tree = node(module, node(unit, node(lesson)), node(elective, node(electivePart)));

    // Linking runs first so that getParent and getChildren describe the tree before propagation
    // reads it. Children are recorded in tree order, so the module's list is unit then elective.
    traverse(new ChildLinkingFilter(), tree);
    traverse(new EnabledPropagationFilter(), tree);

    assertEquals(List.of(unit, elective), module.getChildren());
    assertSame(module, unit.getParent());
    assertSame(unit, lesson.getParent());
    assertEquals(EnabledState.ENABLED, unit.getEnabledState());
    // Enablement reaches two levels down: from module to unit, then from unit to lesson.
    assertEquals(EnabledState.ENABLED, lesson.getEnabledState());
    assertEquals(EnabledState.DISABLED, elective.getEnabledState());
    // This part is dependent but still stays disabled, because the node directly above it is the
    // independent, disabled elective.
    assertEquals(EnabledState.DISABLED, electivePart.getEnabledState());
  }

  /** Visits the nodes as the course list does: a node's children only when the filter accepts the node. */
  private static void traverse(NodeFilter<CourseEnrollment> filter, NodeEntry<CourseEnrollment> node) {
    if (filter.accept(node)) {
      for (NodeEntry<CourseEnrollment> child : node.children) {
        traverse(filter, child);
      }
    }
  }

  @SafeVarargs
  private static NodeEntry<CourseEnrollment> node(CourseEnrollment value, NodeEntry<CourseEnrollment>... children) {
    // A call with no children passes an empty array, which gives a leaf with an empty,
    // unmodifiable child list.
    return new NodeEntry<>(value, List.of(children));
  }

  private static CourseEnrollment enrollment(boolean dependent, EnabledState state) {
    CourseEnrollment enrollment = new CourseEnrollment();
    enrollment.setEnablementDependent(dependent);
    enrollment.setEnabledState(state);
    return enrollment;
  }
}
