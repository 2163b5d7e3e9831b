/*
 * Declares the contract for building the organisation editor's sections. Each method takes the
 * page context or a resource bundle, plus the organisation or user record it shows, and returns
 * that section's markup as a string; buildButtons instead returns an Element.
 */
package com.lorlator.view.organization;

import com.lorlator.appl.esignature.ESignatureConfig;
import com.lorlator.appl.esignature.SettingEntry;
import com.lorlator.appl.organization.Organization2;
import com.lorlator.core.ContextManager;
import com.lorlator.tx.user.UserRecord;
import com.lorlator.view.PageContext;

import java.util.Map;
import java.util.ResourceBundle;

import org.apache.ecs.Element;

/** Renders the sections of the organisation editor, each as markup. */
public interface SectionRenderer {

	String renderMainSection(PageContext pageContext, Organization2 organizationData);

	String renderSettingsSection(ResourceBundle bundle, Organization2 organizationData, Organization2 parentOrganizationData);

	/**
	 * Only this method receives a ContextManager and the e-signature settings, keyed by their
	 * ESignatureConfig.
	 */
	String renderCatalogSection(ContextManager contextManager, ResourceBundle bundle, Organization2 organizationData,
			Organization2 parentOrganizationData, Map<ESignatureConfig, SettingEntry> eSigSettingByConfigMap);

	String renderEnrollmentPolicy(PageContext pageContext, UserRecord data);

	String renderNamesSection(PageContext pageContext, Organization2 organizationData, Map<String, com.lorlator.appl.user.name.UserName> mdiNames);

	String renderReviewSection(PageContext pageContext, UserRecord data);

	String renderPaymentSection(PageContext pageContext, UserRecord data);

	String renderDynamicAttributes(PageContext pageContext, ResourceBundle bundle, UserRecord data);

	String renderOwnerSection(PageContext pageContext, UserRecord data);

	/**
	 * Yields an Element for the caller to place, not a markup string.
	 */
	Element buildButtons(ResourceBundle bundle);

	String renderTemplateSection(PageContext pageContext, UserRecord data);
}
