/*
 * Sends an automatic, persistent email message about a course, built from a catalog item that
 * supplies the sender, subject, category and text pattern. sendNotification looks up the item and
 * routes by locType to one of two senders. Both senders end in sendMessageForTypes and differ only
 * in whether the message is tagged with the learning-pathway feature.
 */
package com.lorlator.appl.prerequisite;

import com.lorlator.messaging.Message;
import com.lorlator.appl.catalog.Feature;
import com.lorlator.appl.Course;
import com.lorlator.core.UserSession;
import com.lorlator.util.ContactInfo;
import com.lorlator.util.MessageBundle;
import com.lorlator.view.catalog.CatalogViewFactory;
import com.lorlator.view.catalog.CatalogItem2;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class PrerequisiteNotifier {
    private static final String LEARNING_PATHWAYS = "";

    public static void sendNotification(MessageBundle bundle, UserSession session, Course course,
                                        String itemId, String locType) {
        // itemId must be a decimal integer string; for null or non-numeric input, Integer.valueOf
        // throws NumberFormatException before any message is built.
        CatalogItem2 item = CatalogViewFactory.getItem(bundle, Integer.valueOf(itemId).intValue(), locType);
        // Starts empty and is handed unchanged to whichever send path runs.
        Collection<String> recipients = new ArrayList<String>();
        if (LEARNING_PATHWAYS.equals(locType)) {
            sendLearningPathwaysMessage(session, item, course.getCourseId(), course.getTitle(), recipients);
        } else {
            sendMessage(session, item, course.getCourseId(), course.getTitle(), recipients);
        }
    }

    private static void sendMessage(UserSession session, CatalogItem2 item, String courseId, String courseTitle,
                                    Collection<String> recipients) {
        // An empty feature list makes sendMessageForTypes skip setFeatures, so only the pathway
        // path tags the message with a feature.
        sendMessageForTypes(session, item, courseId, courseTitle, recipients, new ArrayList<Feature>());
    }

    private static void sendMessageForTypes(UserSession session, CatalogItem2 item, String courseId,
                                            String courseTitle, Collection<String> recipients,
                                            Collection<Feature> typesForEnrollment) {
        Message message = new Message(item.getId());
        message.setSender(item.getSender());
        message.setSubject(item.getSubject());
        message.setCategory(item.getCategory());
        message.setActive(true);
        message.clearRecipients();

        message.addRecipients(recipients);

        message.setSendEmail(true);
        message.setAutomatic(true);
        message.setPersistent(true);
        if (typesForEnrollment != null && !typesForEnrollment.isEmpty()) {
            message.setFeatures(typesForEnrollment);
        }
        String courseTitleForm = com.lorlator.format.NameFormatter.TITLE_FORMAT.format(new ContactInfo(courseId, courseTitle));

        // The formatted course title fills placeholder {0} of the item's pattern. MessageFormat
        // treats single quotes in a pattern as quoting, so a literal apostrophe there must be
        // written as two.
        message.setText(MessageFormat.format(item.getTextPattern(), courseTitleForm));
        session.send(message, item.getId());
    }

    private static void sendLearningPathwaysMessage(UserSession session, CatalogItem2 item, String courseId,
                                                    String courseTitle, Collection<String> recipients) {
        sendMessageForTypes(session, item, courseId, courseTitle, recipients, Arrays.asList(Feature.LEARNING_PATHWAY));
    }

}
