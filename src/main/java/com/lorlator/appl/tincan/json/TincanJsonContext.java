/*
 * Holds the context part of a Tin Can statement as a plain bean for JSON binding. It also flattens
 * its context activities into ContextActivity records or id sets by walking
 * ContextActivityType.values() in declaration order. Every flattening method reads
 * TincanJsonActor.getFlags() itself on each call. When that is null, only the first declared
 * context type is visited, and at most its first activity is taken. The remaining members are
 * plain accessors.
 */
package com.lorlator.appl.tincan.json;


import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.lorlator.appl.tincan.ContextActivity;
import com.lorlator.appl.tincan.ContextActivityType;
import com.lorlator.view.ViewAnnotations.Feature;
import com.lorlator.view.ViewAnnotations.ViewMode;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@Feature(value=ViewMode.JSON)
public class TincanJsonContext {
    private String registration;
    private TincanJsonContextActivities contextActivities;
    private TincanJsonActor instructor;
    private TincanJsonActor team;
    private Map<String, Object> extensions;
    private String language;
    private String revision;

    public TincanJsonContextActivities getContextActivities() {
        return contextActivities;
    }

    public void setContextActivities(TincanJsonContextActivities ca) {
        contextActivities = ca;
    }

    public String getRegistration() {
        return registration;
    }

    public void setRegistration(String registration) {
        this.registration = registration;
    }

    /**
     * Joins the per-type lists in enum order. For example, with flags present and a context
     * holding two activities under one type and one under another, the result has three entries.
     * With null flags it holds at most one entry, and only from the first declared type.
     */
    public List<ContextActivity> getTincanContextActivities() {
        String[] flags = TincanJsonActor.getFlags();
        List<ContextActivity> out = Lists.newArrayList();
        for (ContextActivityType contextType : ContextActivityType.values()) {
            out.addAll(getActivitiesByContextType(contextType));
            // without flags only the first entry is processed
            if (flags == null) {
                break;
            }
        }
        return out;
    }

    /**
     * Returns an empty list when contextActivities or its list for this type is null. Each record
     * carries only the type and the activity id, and its first two constructor arguments are
     * always null here.
     */
    private List<ContextActivity> getActivitiesByContextType(ContextActivityType contextType) {
        String[] flags = TincanJsonActor.getFlags();
        List<ContextActivity> out = Lists.newArrayList();
        if (contextActivities != null && contextActivities.getActivities(contextType) != null) {
            Iterator<TincanJsonObject> iterator = contextActivities.getActivities(contextType).iterator();
            while (iterator.hasNext()) {
                TincanJsonObject activity = iterator.next();
                out.add(new ContextActivity(null, null, contextType, activity.getId()));
                if (flags == null) {
                    break;
                }
            }
        }
        return out;
    }

    /**
     * Follows the same walk as getTincanContextActivities but collects ids into a HashSet. An id
     * listed under several types, or twice under one type, is therefore kept once, and the result
     * has no defined order.
     */
    public Set<String> getContextActivityIds() {
        Set<String> out = Sets.newHashSet();
        String[] flags = TincanJsonActor.getFlags();
        for (ContextActivityType contextType : ContextActivityType.values()) {
            out.addAll(getActivityIdsByContextType(contextType));
            if (flags == null) {
                break;
            }
        }
        return out;
    }

    /**
     * Like getActivitiesByContextType, this is null-guarded and keeps duplicates in list order.
     * The caller's set is what removes them.
     */
    private List<String> getActivityIdsByContextType(ContextActivityType contextType) {
        List<String> out = Lists.newArrayList();
        String[] flags = TincanJsonActor.getFlags();
        if (contextActivities != null && contextActivities.getActivities(contextType) != null) {
            for (TincanJsonObject activity : contextActivities.getActivities(contextType)) {
                out.add(activity.getId());
                if (flags == null) {
                    break;
                }
            }
        }
        return out;
    }

    public TincanJsonActor getInstructor() {
        return instructor;
    }

    public void setInstructor(TincanJsonActor instructor) {
        this.instructor = instructor;
    }

    public TincanJsonActor getTeam() {
        return team;
    }

    public void setTeam(TincanJsonActor team) {
        this.team = team;
    }

    public Map<String, Object> getExtensions() {
        return extensions;
    }

    public void setExtensions(Map<String, Object> extensions) {
        this.extensions = extensions;
    }

    public String getRevision() {
        return revision;
    }

    public void setRevision(String revision) {
        this.revision = revision;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

}
