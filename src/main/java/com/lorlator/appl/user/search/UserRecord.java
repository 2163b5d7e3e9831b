/*
 * Mutable holder of a user's index data: scalar ids, an email, a Boolean flag and eight string
 * collections. All of these start as null. UserBuilder extends it to add the user id, key, name
 * and detail.
 */
package com.lorlator.appl.user.search;

import java.util.Collection;

/** The data of a user that goes into the search index. Unset collections are null. */
public class UserRecord {
    private String currentPid;
    private String email;
    private String userMetaId;
    /**
     * A Boolean rather than a boolean, so it has a third state: null, meaning not known.
     */
    private Boolean publicActivity;
    /**
     * The collection setters store the caller's collection as it is, without copying. Later
     * changes to that collection therefore show here.
     */
    private Collection<String> allRoles;
    private Collection<String> belongedOrganizations;
    private Collection<String> belongedPrimaryOrganizations;
    private Collection<String> belongedUserGroups;
    private Collection<String> supervisedOrganizations;
    private Collection<String> adminOrgPermissionTemplateIds;
    private Collection<String> jobProfileIds;
    private Collection<String> competencyProficiencies;

    /**
     * Getters return the stored value itself. Collection getters may return null, so callers must
     * check before iterating.
     */
    public String getCurrentPid() {
        return currentPid;
    }

    public void setCurrentPid(String currentPid) {
        this.currentPid = currentPid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getUserMetaId() {
        return userMetaId;
    }

    public void setUserMetaId(String userMetaId) {
        this.userMetaId = userMetaId;
    }

    public Boolean getPublicActivity() {
        return publicActivity;
    }

    /**
     * Returns the same collection passed to setAllRoles, so a caller's edits to it change this
     * record.
     */
    public Collection<String> getAllRoles() {
        return allRoles;
    }

    public void setAllRoles(Collection<String> allRoles) {
        this.allRoles = allRoles;
    }

    public Collection<String> getBelongedOrganizations() {
        return belongedOrganizations;
    }

    public Collection<String> getBelongedPrimaryOrganizations() {
        return belongedPrimaryOrganizations;
    }

    public Collection<String> getBelongedUserGroups() {
        return belongedUserGroups;
    }

    public void setBelongedUserGroups(Collection<String> ids) {
        this.belongedUserGroups = ids;
    }

    public Collection<String> getSupervisedOrganizations() {
        return supervisedOrganizations;
    }

    public void setSupervisedOrganizations(Collection<String> ids) {
        this.supervisedOrganizations = ids;
    }

    public Collection<String> getAdminOrgPermissionTemplateIds() {
        return adminOrgPermissionTemplateIds;
    }

    public Collection<String> getJobProfileIds() {
        return jobProfileIds;
    }

    public void setJobProfileIds(Collection<String> ids) {
        this.jobProfileIds = ids;
    }

    public Collection<String> getCompetencyProficiencies() {
        return competencyProficiencies;
    }
}
