package com.lorlator.appl.learningpath;

import com.google.common.collect.ImmutableList;
import com.lorlator.appl.course.Prerequisite;
import com.lorlator.appl.manager.LearningModuleDrillDownData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The modules of a learning path in the order their prerequisites allow: each module comes after
 * the modules it requires.
 *
 * @param <T> the kind of module
 */
public class ModuleSequence<T extends LearningModuleDrillDownData> {
    private final Map<String, T> modules;
    private final Map<String, List<Prerequisite>> prerequisites;

    /**
     * @param modules the modules
     * @param prerequisites the prerequisites of each module, by its learning id
     */
    public ModuleSequence(List<T> modules, Map<String, List<Prerequisite>> prerequisites) {
        // Keyed by learning id in list order. A repeated id keeps the later module at the first
        // one's position.
        this.modules = new LinkedHashMap<>();
        for (T module : modules) {
            this.modules.put(module.getLearningId(), module);
        }
        // A null map counts as no prerequisites at all.
        this.prerequisites = prerequisites != null ? prerequisites : new HashMap<>();
    }

    public List<Prerequisite> getPrerequisites(String learningId) {
        List<Prerequisite> list = prerequisites.get(learningId);
        return list != null ? list : Collections.<Prerequisite>emptyList();
    }

    /** The modules, each after those of its prerequisites that are in the sequence. */
    public ImmutableList<T> getSorted() {
        List<T> sorted = new ArrayList<>();
        Set<String> done = new HashSet<>();
        // Modules are started in list order, so modules not linked by prerequisites keep their
        // given order.
        for (String id : modules.keySet()) {
            // Each start gets a fresh visiting set. done is shared across starts, so each module
            // is added only once.
            add(id, sorted, done, new HashSet<>());
        }
        return ImmutableList.copyOf(sorted);
    }

    private void add(String id, List<T> sorted, Set<String> done, Set<String> visiting) {
        // A module met again while its own prerequisites are still being added closes a cycle, and
        // the cycle is cut here. With A requiring B, B requiring A and list [A, B], the result is
        // [B, A].
        if (done.contains(id) || !visiting.add(id)) {
            return;
        }
        for (Prerequisite p : getPrerequisites(id)) {
            // Prerequisites outside the sequence are ignored. Recursion depth grows with the
            // longest prerequisite chain.
            if (modules.containsKey(p.getLearningId())) {
                add(p.getLearningId(), sorted, done, visiting);
            }
        }
        done.add(id);
        sorted.add(modules.get(id));
    }

    public void accept(LearningPathVisitor visitor) {
        for (T module : getSorted()) {
            module.accept(visitor);
        }
    }
}
