package com.lorlator.transaction.test.deliver;

/**
 * The scripts of the pages that deliver tests.
 */
public final class DeliveryScripts {

    private DeliveryScripts() {
    }

    /** The script element that loads the delivery script below the URL of the application. */
    public static String forBaseUrl(final String baseUrl) {
        // The base URL must end with a slash. For example, "/app/" gives
        // "/app/scripts/delivery.js".
        return "<script type=\"text/javascript\" src=\"" + baseUrl + "scripts/delivery.js\"></script>";
    }
}
