/*
 * Names the form fields of an LTI 1.x basic launch request, including the OAuth 1.0 fields that
 * sign it. Each constant carries the exact field name, which getKey returns.
 */
package com.lorlator.tx.auth.controller;

/**
 * The launch parameters of the LTI 1.x basic launch and its OAuth 1.0 signature.
 */
public enum LtiParameter {
    /**
     * The oauth_ fields hold the signature, its method, timestamp, nonce, version and consumer
     * key.
     */
    PARAM_OAUTH_NONCE("oauth_nonce"),
    PARAM_OAUTH_SIGNATURE_METHOD("oauth_signature_method"),
    PARAM_OAUTH_TIMESTAMP("oauth_timestamp"),
    PARAM_OAUTH_VERSION("oauth_version"),
    PARAM_OAUTH_CONSUMER_KEY("oauth_consumer_key"),
    PARAM_OAUTH_SIGNATURE("oauth_signature"),
    PARAM_LTI_VERSION("lti_version"),
    PARAM_LTI_MESSAGE_TYPE("lti_message_type"),
    /**
     * From here on the fields describe the launch: the user, roles, course context, resource link,
     * learner and the tool consumer that sent it.
     */
    PARAM_USER_ID("user_id"),
    PARAM_ROLES("roles"),
    PARAM_CONTEXT_ID("context_id"),
    PARAM_CONTEXT_LABEL("context_label"),
    PARAM_LAUNCH_PRESENTATION_RETURN_URL("launch_presentation_return_url"),
    PARAM_LAUNCH_PRESENTATION_DOCUMENT_TARGET("launch_presentation_document_target"),
    PARAM_RESOURCE_LINK_ID("resource_link_id"),
    PARAM_RESOURCE_LINK_DESCRIPTION("resource_link_description"),
    PARAM_LIS_PERSON_NAME_GIVEN("lis_person_name_given"),
    PARAM_LIS_PERSON_NAME_FAMILY("lis_person_name_family"),
    PARAM_LIS_PERSON_NAME_FULL("lis_person_name_full"),
    PARAM_LIS_PERSON_CONTACT_EMAIL_PRIMARY("lis_person_contact_email_primary"),
    PARAM_TOOL_CONSUMER_INFO_PRODUCT_FAMILY_CODE("tool_consumer_info_product_family_code"),
    PARAM_TOOL_CONSUMER_INSTANCE_GUID("tool_consumer_instance_guid"),
    PARAM_TOOL_CONSUMER_INSTANCE_NAME("tool_consumer_instance_name"),
    PARAM_TOOL_CONSUMER_INSTANCE_URL("tool_consumer_instance_url");

    private final String key;

    LtiParameter(String key) {
        this.key = key;
    }

    /** Name of the form parameter. */
    public String getKey() {
        // Read request values by this, not by name(): PARAM_USER_ID gives "user_id".
        return key;
    }
}
